/*
 * Greets by showing a toast of a fixed text followed by the given name, using the passed context.
 */
package com.brivania.platform.view.widget;

import android.app.Activity;
import android.content.Context;

/**
 * The welcome line after a login. It is shown as the login page finishes, so it goes through the
 * application context and outlives that page.
 */
public class FYHelloBar {

	public static void show(Activity activity, Context context, String name) {
		FYToast.show(context, "欢迎回来，" + name);
	}
}
