/*
 * Registers itself on the root's layout observer at construction. On each layout it compares the
 * visible window height with the root height to decide whether the keyboard is open.
 */
package com.brivania.platform.help;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners when the soft keyboard opens or closes over the given root view.
 */
public class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

	public interface SoftKeyboardStateListener {
		void onSoftKeyboardOpened(int keyboardHeightInPx);

		void onSoftKeyboardClosed();
	}

	private final View root;
	private final List<SoftKeyboardStateListener> listeners = new ArrayList<SoftKeyboardStateListener>();
	/**
	 * Starts false, so the first report is always an opening.
	 */
	private boolean opened;

	public KeyboardWatcher(View root) {
		this.root = root;
		root.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
		listeners.add(listener);
	}

	@Override
	public void onGlobalLayout() {
		Rect visible = new Rect();
		root.getWindowVisibleDisplayFrame(visible);
		int heightDiff = root.getRootView().getHeight() - visible.height();
		// Example: a root of 1920 with 1100 visible gives 820, which is above 480, so the keyboard
		// counts as open with height 820.
		boolean nowOpened = heightDiff > root.getRootView().getHeight() / 4;
		if (nowOpened == opened) {
			return;
		}
		opened = nowOpened;
		// Listeners hear only changes, not every layout; one added later gets nothing until the
		// next change.
		for (SoftKeyboardStateListener listener : listeners) {
			if (opened) {
				listener.onSoftKeyboardOpened(heightDiff);
			} else {
				listener.onSoftKeyboardClosed();
			}
		}
	}
}
