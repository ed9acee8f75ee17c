/*
 * Debug logging under FYConfig.FY_LOG_TAG, read again on every call.
 */
package com.brivania.platform.help;

import android.util.Log;

import com.brivania.platform.config.FYConfig;

public class FYLogUtils {

	/**
	 * A null message is logged as the text null.
	 */
	public static void d(String msg) {
		Log.d(FYConfig.FY_LOG_TAG, String.valueOf(msg));
	}
}
