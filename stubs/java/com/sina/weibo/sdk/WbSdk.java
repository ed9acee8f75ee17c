/*
 * Stand-in for the old Weibo SDK's entry (that SDK is not served here). The stand-in sign-in
 * needs no set-up, so install keeps nothing.
 */
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

	public static void install(Context context, AuthInfo info) {
	}
}
