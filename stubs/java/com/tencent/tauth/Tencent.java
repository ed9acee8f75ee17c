/*
 * Stand-in for the QQ SDK's entry (the QQ SDK is not served by any registry here). It makes no
 * answer of its own: login asks the QQ app for authorization with an Intent for a result, and the
 * app's answer, handed to the activity's onActivityResult, is read by onActivityResultData:
 * RESULT_CANCELED is a cancel, a non-zero extra "key_error_code" an error (with "key_error_msg"),
 * and otherwise the extra "key_response" holds the JSON object (openid, access_token, ...) that
 * onComplete receives.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.connect.common.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	public static final String ACTION_LOGIN = "com.tencent.qq.action.LOGIN";

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		Intent intent = new Intent(ACTION_LOGIN);
		intent.putExtra("client_id", appId);
		intent.putExtra("scope", scope);
		try {
			activity.startActivityForResult(intent, Constants.REQUEST_LOGIN);
		} catch (ActivityNotFoundException e) {
			Log.w("Tencent", "no QQ app: " + e);
			// Here a missing QQ app is an error with code -1 and a -1 return, while the QQ SDK's
			// login opens its web login page instead.
			listener.onError(new UiError(-1, "QQ is not installed"));
			return -1;
		}
		return 0;
	}

	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (requestCode != Constants.REQUEST_LOGIN || listener == null) {
			return false;
		}
		if (resultCode == Activity.RESULT_CANCELED || data == null) {
			listener.onCancel();
			return true;
		}
		int errorCode = data.getIntExtra("key_error_code", 0);
		if (errorCode != 0) {
			listener.onError(new UiError(errorCode, data.getStringExtra("key_error_msg")));
			return true;
		}
		try {
			listener.onComplete(new JSONObject(String.valueOf(data.getStringExtra("key_response"))));
		} catch (JSONException e) {
			listener.onError(new UiError(-4, "bad response: " + e.getMessage()));
		}
		return true;
	}
}
