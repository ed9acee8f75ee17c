/*
 * Listens for layout changes and sizes the content view to the visible window area.
 */
package com.brivania.platform.help;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * In a full-screen window adjustResize does nothing, so the content is resized here to the part
 * of the window that the soft keyboard leaves visible.
 */
public class AndroidBug5497Workaround {

	private final View content;
	/**
	 * Last height acted on, so repeated layouts with the same visible area do nothing.
	 */
	private int usableHeightPrevious;

	/**
	 * Call after setContentView: the content view is read once here, and with no child yet nothing
	 * is registered.
	 */
	public static void assistActivity(Activity activity) {
		new AndroidBug5497Workaround(activity);
	}

	private AndroidBug5497Workaround(Activity activity) {
		FrameLayout frame = (FrameLayout) activity.findViewById(android.R.id.content);
		content = frame.getChildAt(0);
		if (content == null) {
			return;
		}
		content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				resize();
			}
		});
	}

	private void resize() {
		Rect visible = new Rect();
		content.getWindowVisibleDisplayFrame(visible);
		int usableHeight = visible.bottom - visible.top;
		if (usableHeight <= 0 || usableHeight == usableHeightPrevious) {
			return;
		}
		int fullHeight = content.getRootView().getHeight();
		ViewGroup.LayoutParams params = content.getLayoutParams();
		// If more than a quarter of the root is hidden, the keyboard counts as open. With a 1920
		// root and 1000 visible, 920 exceeds 480 and the height becomes 1000; with 1800 visible,
		// 120 does not, and the height goes back to MATCH_PARENT.
		params.height = fullHeight - usableHeight > fullHeight / 4 ? usableHeight : ViewGroup.LayoutParams.MATCH_PARENT;
		content.requestLayout();
		usableHeightPrevious = usableHeight;
	}
}
