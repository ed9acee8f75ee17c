/*
 * Signs the current user's account to a QQ account: it runs QQ authorization on a blank,
 * title-less screen and then posts the returned openid and access token, with the session token,
 * to the passport "qq/bind" endpoint. onCreate starts the authorization, onActivityResult hands
 * the result to loginListener, and BaseUiListener.onComplete starts a QQBindToken task. The task
 * signs its parameters with the app key and posts them in the background. It then records the bind
 * state in FYUserCenterInfo and FYQqControl and closes the activity. A QQ error or cancel reports
 * through the global login listener and closes the screen too.
 */
package com.brivania.platform.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.brivania.platform.config.FYConfig;
import com.brivania.platform.control.FYListenerHolder;
import com.brivania.platform.control.FYQqControl;
import com.brivania.platform.help.FYJsonUtil;
import com.brivania.platform.help.FYPlatformUtils;
import com.brivania.platform.help.FYUrlConnection;
import com.brivania.platform.help.FYUserCenterInfo;
import com.brivania.platform.model.FYUserData;
import com.brivania.platform.view.widget.FYToast;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;


public class FYQQBindEntryActivity extends Activity {

	private Tencent mTencent = null;

	
	
	/**
	 * The same listener goes to login and to onActivityResultData, so every QQ outcome ends in
	 * BaseUiListener's onComplete, onError or onCancel.
	 */
	IUiListener loginListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			Log.d("FYSDK", "jsonResponse" + values.toString());

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before any content is set; no layout is ever set, so the screen stays
		// blank behind QQ's authorization UI.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		String appId = FYConfig.getInstance(this).getQqappid();
		mTencent = Tencent.createInstance(appId,
				getApplicationContext());
		// Scope "all" asks for every permission; the answer returns through onActivityResult
		// below.
		mTencent.login(this, "all", loginListener);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only QQ's login and appbar request codes are forwarded, so the SDK can parse the intent
		// and call loginListener.
		if (requestCode == Constants.REQUEST_LOGIN
				|| requestCode == Constants.REQUEST_APPBAR) {
			Tencent.onActivityResultData(requestCode, resultCode, data,
					loginListener);

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {

			// optString yields "" rather than null for a missing key, so the task always receives
			// non-null strings.
			JSONObject jsonResponse = (JSONObject) response;

			String accesstoken = jsonResponse.optString("access_token");
			String openid = jsonResponse.optString("openid");
			Log.d("FYSDK", "jsonResponse" + openid);

						
			// The fourth argument fills the task's code field, but getParameterStr reads the token
			// from FYUserData again when it builds the request.
			QQBindToken qqBindToken = new QQBindToken(FYQQBindEntryActivity.this,
					openid, accesstoken, FYUserData.getInstence().getToken());
			qqBindToken.execute();

		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			// Failures here reuse the login-flow callbacks, because binding has no callback of its
			// own.
			FYListenerHolder.getInstence().getListener().loginFailure();
			FYQQBindEntryActivity.this.finish();
		}

		@Override
		public void onCancel() {
			FYListenerHolder.getInstence().getListener().loginCancel();
			FYQQBindEntryActivity.this.finish();
		}

	}

	class QQBindToken extends AsyncTask<Void, Void, Map> {

		private Activity activity;

		private String openid;
		private String accesstoken;
		private String code;

		private String channelId = "";
		private String deviceId = "";
		private String appId = "";
		private String appversion = "";
		private String sub_channel_id = "";
		private String platform = "";
		

		public QQBindToken(Activity activity, String openid,
				String accesstoken, String code) {
			this.activity = activity;
			this.openid = openid;
			this.accesstoken = accesstoken;
			this.code = code;

			// Config values are read once on the main thread when the task is built, so the
			// background request uses this snapshot.
			this.sub_channel_id = FYConfig.getInstance(activity)
					.getSub_channel_id();
			this.channelId = FYConfig.getInstance(activity).getChannelId();
			this.deviceId = FYConfig.getInstance(activity).getDeviceId();
			this.appId = FYConfig.getInstance(activity).getAppId();
			this.appversion = FYConfig.getInstance(activity).getAppversion();
			this.platform = FYConfig.getInstance(activity).getPlatform();
			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Map doInBackground(Void... params) {
			String action = "https://passport.sdk.example/" + getAction();
			FYUrlConnection conn = new FYUrlConnection();
			Log.i("FYPlatform", "---登陆请求的action---" + action);
			String dataStr = conn.doPost(action, getParameterStr());

			// The cast assumes FYJsonUtil returns a HashMap; a null parse result passes through
			// and is handled in onPostExecute.
			HashMap map = (HashMap) FYJsonUtil.jsonStringToMap(dataStr);
			return map;
		}

		protected String getAction() {
			return "qq/bind";
		}

		/**
		 * The map exists only to compute the signature; the body is a separate string. Each key
		 * and value in the body must match the map, or the server-side signature check fails. Only
		 * the token is URL-encoded, in both places.
		 */
		protected String getParameterStr() {

			String token = FYUserData.getInstence().getToken();

			HashMap<String, String> param = new HashMap<String, String>();
			param.put("token", FYPlatformUtils.urlEncoding(token));
			param.put("access_token", accesstoken);
			param.put("openid", openid);
			param.put("app_id", appId);
			param.put("channel_id", channelId);
			param.put("sub_channel_id", sub_channel_id);
			param.put("device_id", deviceId);
			param.put("from_channel", "1");
			param.put("os", "android");

			param.put("platform", platform);

			String sign = FYPlatformUtils.generateSign(param, FYConfig
					.getInstance(activity).getAppKey());

			return "app_id=" + appId + "&channel_id=" + channelId + "&device_id="
					+ deviceId + "&sub_channel_id=" + sub_channel_id
					+ "&os=android" + "&access_token=" + accesstoken + "&openid="
					+ openid + "&from_channel=1&sign=" + sign + "&token=" + FYPlatformUtils.urlEncoding(token)
					+"&platform="+platform;

		}

		@Override
		protected void onPostExecute(Map result) {
			// A null or empty map is treated as a network failure and gets a synthetic "1" code
			// with a retry message under "desc".
			if (result == null || result.isEmpty()) {
				Map errorMap = new HashMap();
				errorMap.put("code", "1");
				errorMap.put("desc", "网络异常，请重试");
				failure(errorMap);
			} else {
				// Expects "status" to have been parsed as an Integer; 0 means the bind succeeded.
				if ((Integer) result.get("status") == 0) {
					success(result);
				} else {
					result.put("code", result.get("message"));
					result.put("desc", result.get("desc"));

					failure(result);
				}
				Log.i("FYPlatform", "---登陆请求返回的Map---" + result);
			}
		}

		/**
		 * Success does not notify the global listener; other screens learn of it through the
		 * "qqBindSuccess" action and the bind flag "1".
		 */
		protected void success(Map result) {
			
		
		
	   Toast.makeText(activity, "QQ绑定成功", Toast.LENGTH_LONG).show();
	   FYQqControl.getInstance().setQqaction("qqBindSuccess");
	   FYUserCenterInfo.getInstance().setQq_bind("1");
	   FYQQBindEntryActivity.this.finish();

			
		}

		protected void failure(Map result) {
			// Any failure resets the bind flag to "0" before the message is shown.
			FYUserCenterInfo.getInstance().setQq_bind("0");
			String desc = (String) result.get("message");
			// network failures carry their text under "desc"
			if (desc == null) {
				desc = (String) result.get("desc");
			}
			FYToast.show(FYQQBindEntryActivity.this, desc);
			if (FYQQBindEntryActivity.this != null) {
				FYQQBindEntryActivity.this.finish();
			}
		}

	}

	/**
	 * Scans from the last character and returns false at the first non-digit. An empty string
	 * never enters the loop and returns true, and a sign or decimal point counts as non-numeric.
	 */
	private static boolean isNumeric(String str) {
		int i = str.length();
		while (--i >= 0) {
			char chr = str.charAt(i);
			if (chr < '0' || chr > '9')
				return false;
		}
		return true;
	}

}
