/*
 * An instance wrapper: showToast forwards both arguments to FYToast.show, so the same null checks
 * and main-thread posting apply.
 */
package com.brivania.platform.view.widget;

import android.content.Context;

/**
 * FYToast for the pages that keep a toast helper of their own.
 */
public class FYToastUtil {

	public FYToastUtil(Context context) {
	}

	public void showToast(Context context, String text) {
		FYToast.show(context, text);
	}
}
