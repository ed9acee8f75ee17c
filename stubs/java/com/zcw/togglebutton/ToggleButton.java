/*
 * Stand-in for com.zcw.togglebutton.ToggleButton (not served by any registry here): an on/off
 * switch that only shows its state. A tap reaches the click listener and does not flip it; the
 * caller calls toggleOn or toggleOff.
 */
package com.zcw.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ToggleButton extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean on;

	/**
	 * attrs go only to View, while the library's ToggleButton reads its colors from them; this
	 * stub draws fixed colors.
	 */
	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void toggleOn() {
		on = true;
		invalidate();
	}

	public void toggleOff() {
		on = false;
		invalidate();
	}

	public boolean isToggleOn() {
		return on;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float w = getWidth();
		paint.setColor(on ? Color.rgb(76, 175, 80) : Color.rgb(189, 189, 189));
		canvas.drawRoundRect(new RectF(0, 0, w, h), h / 2, h / 2, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(on ? w - h / 2 : h / 2, h / 2, h / 2 - 3, paint);
	}
}
