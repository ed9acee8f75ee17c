/*
 * Only supplies the fixed text; the layout and the non-cancelable behavior come from
 * FYLoginLoadingDialog.
 */
package com.brivania.platform.view.widget;

import android.content.Context;

/**
 * The spinner that the web pages show while a page loads.
 */
public class FYLoadingDialog extends FYLoginLoadingDialog {

	public FYLoadingDialog(Context context) {
		super(context, "加载中...");
	}
}
