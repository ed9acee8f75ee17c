/*
 * Only the attribute-set constructor exists, so the view is made by layout inflation; it adds no
 * behavior to ImageView.
 */
package com.brivania.platform.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The spinner image of the fast-login page; the page starts its rotation.
 */
public class RotateImageView extends ImageView {

	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
