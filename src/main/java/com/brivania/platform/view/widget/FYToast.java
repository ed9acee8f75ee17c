/*
 * Shows a short Android toast. show drops null input, takes the application context and always
 * posts to a main-looper Handler, so even a caller already on the main thread sees the toast only
 * after its current message ends.
 */
package com.brivania.platform.view.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * A short message. It may be called from any thread and with an activity that is finishing: the
 * toast is posted to the main thread on the application context. A null text or context shows
 * nothing.
 */
public class FYToast {

	public static void show(Context context, final String text) {
		if (context == null || text == null) {
			return;
		}
		final Context app = context.getApplicationContext();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
