/*
 * Runs the QQ login flow only to get a fresh openid and access token, then posts them to the
 * server's unbind action to detach QQ from the signed-in user. onCreate creates a Tencent instance
 * from the configured QQ app id and starts login. The SDK's result comes back through
 * onActivityResult, which forwards it to loginListener, and its onComplete starts a QQLoginToken
 * task. That task builds a signed form body, posts it on a worker thread, and on the main thread
 * sends the parsed reply to success or failure. Success sets FYUserCenterInfo's qq_bind flag to
 * "0", failure sets it to "1", and both finish the activity.
 */
package com.brivania.platform.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.brivania.platform.config.FYConfig;
import com.brivania.platform.control.FYListenerHolder;
import com.brivania.platform.help.FYJsonUtil;
import com.brivania.platform.help.FYPlatformUtils;
import com.brivania.platform.help.FYUrlConnection;
import com.brivania.platform.help.FYUserCenterInfo;
import com.brivania.platform.model.FYUserData;
import com.brivania.platform.view.widget.FYToast;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;


public class FYUnbinQQEntryActivity extends Activity {

	private String AppId;
	private Tencent mTencent = null;
	/**
	 * The same listener is passed to login and to onActivityResultData, so the SDK's reply reaches
	 * BaseUiListener.onComplete; the empty doComplete override plays no part in that path.
	 */
	IUiListener loginListener = new BaseUiListener() {

		@Override
		protected void doComplete(JSONObject values) {
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the SDK's login and appbar request codes are forwarded; other results go straight
		// to super.
		if (requestCode == com.tencent.connect.common.Constants.REQUEST_LOGIN || requestCode == com.tencent.connect.common.Constants.REQUEST_APPBAR) {
			Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any content is attached; this activity never sets a content view and
		// only hosts the SDK flow.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		String appId = FYConfig.getInstance(this).getQqappid();
		mTencent = Tencent.createInstance(appId, this.getApplicationContext());// 通过它调用SDK内部的API接口

		// The "all" scope is requested; the outcome arrives later through onActivityResult, not
		// from this call.
		mTencent.login(this,"all",loginListener);// 登陆
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Called on the main thread with a map whose "desc" must be a String. Marking qq_bind as "1"
	 * records that the account is still bound. The failure listener is notified only when one is
	 * registered.
	 */
	protected void failure(Map result) {
		String desc = (String) result.get("desc");
		FYToast.show(this, desc);
		FYUserCenterInfo.getInstance().setQq_bind("1");

		if (this != null) {
			finish();
		}
		if(FYListenerHolder.getInstence().getListener()!=null){
			FYListenerHolder.getInstence().getListener().loginFailure();
		}
	}

	/**
	 * 登陆回调接口
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			// optString gives an empty string for a missing key, so the unbind task still runs
			// with empty values rather than failing here.
			JSONObject jsonResponse = (JSONObject) response;
			String acccentoken = jsonResponse.optString("access_token") ; //用户授权标识
			String openid = jsonResponse.optString("openid"); //用户标识
			// Both values are URL-encoded once here; getParameterStr signs and sends these
			// already-encoded strings.
			QQLoginToken qqLoginToken = new QQLoginToken(FYUnbinQQEntryActivity.this,
					FYPlatformUtils.urlEncoding(openid),FYPlatformUtils.urlEncoding(acccentoken));
			qqLoginToken.execute();

		}

		protected void doComplete(JSONObject values) {
			Log.e("FYSDK", "jsonResponse" + values.toString());

		}

		@Override
		public void onError(UiError e) {
			// The activity is finished before the listener is notified; any exception from the
			// notification, such as no registered listener, is caught and ignored.
			try{
				Log.e("FYSDK", "onerror");
				finish();
				FYListenerHolder.getInstence().getListener().loginFailure();
			}catch (Exception e1){

			}

		}

		@Override
		public void onCancel() {
			// Same shape as onError, but reports loginCancel instead.
			try{
				Log.e("FYSDK", "onCancel");
				finish();
				FYListenerHolder.getInstence().getListener().loginCancel();

			}catch (Exception e){
			}

		}
	}
	/**
	 * 调用解绑QQ接口
	 */

	class QQLoginToken extends AsyncTask<Void, Void, Map> {
		private String openid;
		private String access_key;
		private String sub_channel_id; //渠道号
		private String channelId = ""; //cp商Id
		private String deviceId = ""; // 设备Id
		private Activity mActivity;
		private String appId = ""; //app_id
		private String platform; //渠道平台id
		private JSONObject data;
		private String appversion = "";
		private Context context;

		/**
		 * Reads every configuration value once at construction, so the request uses the
		 * configuration as it stood when the task was created.
		 */
		public QQLoginToken(Activity activity, String openid, String access_key) {
			mActivity = activity;
			this.openid = openid;
			this.access_key = access_key;
			sub_channel_id = FYConfig.getInstance(activity).getSub_channel_id(); //渠道号
			channelId = FYConfig.getInstance(activity).getChannelId(); //cp商Id
			deviceId = FYConfig.getInstance(activity).getDeviceId(); // 设备Id
			appId = FYConfig.getInstance(activity).getAppId(); //app_id
			platform = FYConfig.getInstance(activity).getPlatform(); //渠道平台id
			appversion = FYConfig.getInstance(activity).getAppversion();
		}

		public QQLoginToken(Activity mActivity, String openid, String access_key, JSONObject data) {
			this.mActivity = mActivity;
			this.openid = openid;
			this.access_key = access_key;
			sub_channel_id = FYConfig.getInstance(mActivity).getSub_channel_id(); //渠道号
			channelId = FYConfig.getInstance(mActivity).getChannelId(); //cp商Id
			deviceId = FYConfig.getInstance(mActivity).getDeviceId(); // 设备Id
			appId = FYConfig.getInstance(mActivity).getAppId(); //app_id
			platform = FYConfig.getInstance(mActivity).getPlatform(); //渠道平台id
			appversion = FYConfig.getInstance(mActivity).getAppversion();
		}

		@Override
		protected Map doInBackground(Void... params) {
			// Runs on the worker thread. The result is whatever jsonStringToMap returns for the
			// reply, and onPostExecute treats null or empty as a network error.
			String action = "https://passport.platform.example/" + getAction();
			FYUrlConnection conn = new FYUrlConnection();
			Log.i("FYPlatform", "---登陆请求的action---" + action);
			String dataStr = conn.doPost(action, getParameterStr());
			HashMap map = (HashMap) FYJsonUtil.jsonStringToMap(dataStr);
			return map;
		}

		@Override
		protected void onPostExecute(Map result) {
			// A missing or empty reply is turned into a code "1" map so that failure can read
			// "desc" the same way for every error.
			if (result == null || result.isEmpty()) {
				Map errorMap = new HashMap();
				errorMap.put("code", "1");
				errorMap.put("desc", "网络异常，请重试");
				failure(errorMap);
			} else {
				// Expects "status" to be parsed as an Integer. Any nonzero status copies status
				// and message into the code and desc keys that failure reads; for example, status
				// 3 with message "x" gives code 3 and desc "x".
				if ((Integer) result.get("status") == 0) {
					success(result);
				} else {
					result.put("code", result.get("status"));
					result.put("desc", result.get("message"));
					failure(result);
				}
				Log.i("FYPlatform", "---登陆请求返回的Map---" + result);
			}
		}

		protected String getAction() {
			return "qq/unbind";
		}

		/**
		 * The signature covers the same eleven keys that the body sends, and sign is added as a
		 * twelfth. Adding or renaming a parameter in one place without the other leaves the
		 * signature out of step with the values sent.
		 */
		protected String getParameterStr() {
			String token =  FYUserData.getInstence().getToken();
			HashMap<String,String>param = new HashMap<>();

			param.put("access_token",access_key);
			param.put("openid",openid);
			param.put("app_id",appId);
			param.put("channel_id",channelId);
			param.put("sub_channel_id",sub_channel_id);
			param.put("device_id",deviceId);
			param.put("os","android");
			param.put("platform",platform);
			param.put("token",token);
			param.put("type","unbind");
			param.put("from_channel","1");
			String sign = FYPlatformUtils.generateSign(param,
					FYConfig.getInstance(mActivity).getAppKey());
			return "app_id=" + appId + "&channel_id=" + channelId + "&device_id=" + deviceId + "&sub_channel_id="
					+sub_channel_id + "&os=android"+"&access_token=" +access_key +"&openid=" +openid +"&sign="+sign+"&token="+token+"&type=unbind&platform="+platform+"&from_channel=1";
		}


		/**
		 * Setting qq_bind to "0" marks QQ as unbound, and the server's message is shown as the
		 * toast.
		 */
		protected void success(Map result) {
			String desc = (String) result.get("message");
			FYUserCenterInfo.getInstance().setQq_bind("0");
			FYToast.show(FYUnbinQQEntryActivity.this, desc);

			if (FYUnbinQQEntryActivity.this != null) {
				FYUnbinQQEntryActivity.this.finish();
			}
		}
	}
}
