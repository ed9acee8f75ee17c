/*
 * Stand-in for the old Weibo SDK's sign-in (that SDK is not served here). It makes no answer of
 * its own: authorize asks the Weibo app with an Intent for a result, and authorizeCallBack reads
 * the app's answer from the Intent that the activity's onActivityResult gets: RESULT_CANCELED is
 * a cancel, an extra "error" a failure (with "error_description"), and otherwise the extras "uid"
 * and "access_token" make the token that onSuccess receives.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {

	public static final String ACTION_AUTHORIZE = "com.sina.weibo.action.AUTHORIZE";
	public static final int REQUEST_AUTHORIZE = 32973;

	private final Activity activity;
	private WbAuthListener listener;

	public SsoHandler(Activity activity) {
		this.activity = activity;
	}

	public void authorize(WbAuthListener listener) {
		this.listener = listener;
		Intent intent = new Intent(ACTION_AUTHORIZE);
		try {
			// With no Weibo app this stub reports a failure, while the Weibo SDK's authorize falls
			// back to its web sign-in page.
			activity.startActivityForResult(intent, REQUEST_AUTHORIZE);
		} catch (ActivityNotFoundException e) {
			listener.onFailure(new WbConnectErrorMessage("-1", "Weibo is not installed"));
		}
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_AUTHORIZE || listener == null) {
			return;
		}
		if (resultCode == Activity.RESULT_CANCELED || data == null) {
			listener.cancel();
		} else if (data.getStringExtra("error") != null) {
			listener.onFailure(new WbConnectErrorMessage(data.getStringExtra("error"),
					data.getStringExtra("error_description")));
		} else {
			listener.onSuccess(new Oauth2AccessToken(data.getStringExtra("uid"), data.getStringExtra("access_token")));
		}
	}
}
