/*
 * Keeps one ImageView on the activity's decor view and moves it only by translation, so the layout
 * params set in show stay fixed. onTouch consumes every event. It tells a tap from a drag by the
 * touch slop, moves the ball and recolors the hide zone while dragging, and on release either
 * clicks the ball or drops it into the zone.
 */
package com.brivania.platform.view.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brivania.platform.help.FYReSourceUtil;
import com.brivania.platform.main.FYPlatform;

/**
 * The floating ball over the game's activity. A tap opens the user center. Dragging it shows the
 * hide zone at the bottom (BottomFloatContorl), red while the ball is inside; dropping it there
 * asks through ButtonHideDialog whether to hide the toolbar.
 */
public class FYToolBar implements View.OnTouchListener, View.OnClickListener {

	private final Activity activity;
	private final ImageView ball;
	private float downX, downY, startX, startY;
	private boolean dragging;

	public FYToolBar(Activity activity) {
		this.activity = activity;
		ball = new ImageView(activity);
		ball.setImageResource(FYReSourceUtil.getDrawableId(activity, "fytoolbar"));
		ball.setTag("fytoolbar");
		ball.setOnTouchListener(this);
		ball.setOnClickListener(this);
	}

	public void show() {
		// Only the first call attaches the ball. Later calls just make it visible again, for
		// example after a drop into the zone set it to GONE.
		if (ball.getParent() == null) {
			// A 48 dp square in pixels: at density 3.0 that is 144 px. The top margin puts the
			// ball a third of the way down, which is 640 px on a screen 1920 px tall.
			int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.LEFT);
			params.topMargin = activity.getResources().getDisplayMetrics().heightPixels / 3;
			((ViewGroup) activity.getWindow().getDecorView()).addView(ball, params);
		}
		ball.setVisibility(View.VISIBLE);
	}

	public void hide() {
		BottomFloatContorl.getInstance(activity).hide();
		if (ball.getParent() != null) {
			((ViewGroup) ball.getParent()).removeView(ball);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		BottomFloatContorl zone = BottomFloatContorl.getInstance(activity);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			// The drag adds to the offset left by earlier drags, so the ball moves on from where
			// it was last put.
			startX = ball.getTranslationX();
			startY = ball.getTranslationY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - downX;
			float dy = event.getRawY() - downY;
			// Movement within the slop still counts as a tap. With a slop of 24 px, a 12 by 16 px
			// wobble (20 px) ends in performClick.
			if (!dragging && Math.hypot(dx, dy) > ViewConfiguration.get(activity).getScaledTouchSlop()) {
				dragging = true;
			}
			if (dragging) {
				ball.setTranslationX(startX + dx);
				ball.setTranslationY(startY + dy);
				zone.show(true);
				if (inZone(zone, event)) {
					zone.setImageRedCorlor();
				} else {
					zone.setImageWhiteColor();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				ball.performClick();
			} else {
				zone.hide();
				if (inZone(zone, event)) {
					ball.setVisibility(View.GONE);
					new ButtonHideDialog().show(activity.getFragmentManager(), "ButtonHideDialog");
				}
			}
			break;
		default:
			break;
		}
		// Returning true for every action keeps the view's own click handling out, so onClick runs
		// only through performClick on a release that was not a drag.
		return true;
	}

	@Override
	public void onClick(View v) {
		FYPlatform.getInstance().fyUserCenter();
	}

	private boolean inZone(BottomFloatContorl zone, MotionEvent event) {
		// Compares raw screen coordinates with the zone's bounds, edges included.
		return event.getRawX() >= zone.getX_1() && event.getRawX() <= zone.getX_2()
				&& event.getRawY() >= zone.getY_1() && event.getRawY() <= zone.getY_2();
	}
}
