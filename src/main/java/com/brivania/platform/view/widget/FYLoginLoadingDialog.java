/*
 * Dialog built entirely in code: a horizontal white row holding a spinner and the given text.
 */
package com.brivania.platform.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A modal spinner with a line of text, shown while a request runs.
 */
public class FYLoginLoadingDialog extends Dialog {

	public FYLoginLoadingDialog(Context context, CharSequence text) {
		super(context);
		// Must come before setContentView, or Android rejects the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The back key and outside touches do not close it, so the caller must dismiss it when the
		// request ends.
		setCancelable(false);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// Padding values are raw pixels, so the spacing looks smaller on denser screens.
		layout.setPadding(40, 30, 40, 30);
		layout.setBackgroundColor(Color.WHITE);
		layout.addView(new ProgressBar(context));
		TextView message = new TextView(context);
		message.setText(text);
		message.setTextColor(Color.BLACK);
		message.setPadding(30, 0, 0, 0);
		layout.addView(message);
		setContentView(layout);
	}
}
