/*
 * Subclass that changes only where its first page comes from and which view holds it.
 */
package com.brivania.platform.activity;

import android.app.Fragment;
import android.os.Bundle;

import com.brivania.platform.control.FYNativePageActivityManage;

/**
 * Host of the user center: the same as FYNativePageActivity, with the pages of the user-center
 * table in the container userfragmentlayout. Pages that it opens over the center use starslayout.
 */
public class FYUserPageActivity extends FYNativePageActivity {

	@Override
	protected Fragment getPage(String name) {
		return FYNativePageActivityManage.getFragment(this, name, null);
	}

	/**
	 * FYUserBaseCenter.switchFragment replaces this same container, so pages opened from the first
	 * one stack in place over it.
	 */
	@Override
	protected String getContainer() {
		return "userfragmentlayout";
	}
}
