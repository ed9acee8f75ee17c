/*
 * Changes only how the inherited customer-service page closes.
 */
package com.brivania.service;

import android.os.Bundle;
import android.view.View;

import com.brivania.platform.help.FYReSourceUtil;
import com.brivania.platform.service.FYServiceActivity;

/**
 * The customer-service screen that the login pages and CustomService open by name: the page,
 * address and sig of FYServiceActivity, with the opener's extras in the address. No login waits
 * on it, so its close controls and the Back key only close it.
 */
public class KeFuAdVanceActivity extends FYServiceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must follow super.onCreate, which lays out the page. Clearing the web view's key
		// listener here leaves the Back key to the activity's default handling.
		findViewById(FYReSourceUtil.getId(this, "fyforgetadvancewebview")).setOnKeyListener(null);
	}

	@Override
	public void onClick(View v) {
		// Any view that reports its click to this activity finishes it, whichever view that is.
		finish();
	}
}
