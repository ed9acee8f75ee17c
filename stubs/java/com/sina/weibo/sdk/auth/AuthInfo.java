/*
 * Stand-in for the old Weibo SDK's app description (that SDK is not served here).
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

	/**
	 * All four arguments are dropped, while the Weibo SDK's AuthInfo keeps the app key, redirect
	 * URL and scope.
	 */
	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
	}
}
