/*
 * Plain EditText; only the XML-inflation constructor exists, so it is created from layouts.
 */
package com.brivania.platform.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The input field of the user-center and real-name pages.
 */
public class FYClearEditText extends EditText {

	public FYClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
