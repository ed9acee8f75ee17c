/*
 * Activity that looks up one page by the name in its start Intent and shows it filling the
 * container view; subclasses change the lookup and the container by overriding getPage and
 * getContainer.
 */
package com.brivania.platform.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.brivania.platform.control.FYNativePageActivityManage;
import com.brivania.platform.help.FYReSourceUtil;

/**
 * Host of the login pages: shows the page named in the Intent under FYNativePageActivityManage.TAG
 * in the container starslayout.
 */
public class FYNativePageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Its pages and their dialogs take arguments that the system cannot rebuild, so a recreated
		// host restores none of them and shows the Intent's page again.
		super.onCreate(null);
		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The keyboard stays hidden on entry, and the window shrinks above it when it opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(FYReSourceUtil.getLayoutId(this, "fypagehost"));
		showPage(getPage(getIntent().getStringExtra(FYNativePageActivityManage.TAG)));
	}

	protected Fragment getPage(String name) {
		return FYNativePageActivityManage.getFragment(this, name);
	}

	protected String getContainer() {
		return "starslayout";
	}

	/**
	 * A page lookup that gives null closes the host at once rather than leaving an empty screen.
	 */
	private void showPage(Fragment page) {
		if (page == null) {
			finish();
			return;
		}
		getFragmentManager().beginTransaction().replace(FYReSourceUtil.getId(this, getContainer()), page).commit();
	}
}
