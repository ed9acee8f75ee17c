/*
 * Signs a user in with QQ: it runs QQ authorization on a blank screen, then QQLoginToken posts the
 * URL-encoded openid and access token, with channel and device config, to the passport "qq/login"
 * endpoint. The path runs from onCreate through the QQ SDK and onActivityResult to
 * BaseUiListener.onComplete, then to the task's doInBackground, and on the main thread to success
 * or failure. On success the returned user goes into the shared FYUserData singleton and local
 * storage, and a greeting bar is shown. The flow then either reports loginSuccess or routes to the
 * real-name page. The routing depends on the login count, the returned real-name flag and
 * FYToolBarConfigHolder's settings.
 */
package com.brivania.platform.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;

import com.brivania.platform.config.FYConfig;
import com.brivania.platform.control.FYListenerHolder;
import com.brivania.platform.control.FYNativePageActivityManage;
import com.brivania.platform.control.FYToolBarConfigHolder;
import com.brivania.platform.help.FYJsonUtil;
import com.brivania.platform.help.FYLogUtils;
import com.brivania.platform.help.FYPlatformUtils;
import com.brivania.platform.help.FYUrlConnection;
import com.brivania.platform.help.FYUserDataStorage;
import com.brivania.platform.model.FYUserData;
import com.brivania.platform.model.FYUserInfo;
import com.brivania.platform.view.widget.FYHelloBar;
import com.brivania.platform.view.widget.FYToast;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FYQQEntryActivity extends Activity {
	private Tencent mTencent = null;
	private String AppId;

	/**
	 * Passed both to login and to onActivityResultData, so QQ's replies always reach
	 * BaseUiListener.
	 */
	IUiListener loginListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only QQ's login and appbar request codes go to the SDK for parsing; other results reach
		// just the superclass.
		if (requestCode == Constants.REQUEST_LOGIN
				|| requestCode == Constants.REQUEST_APPBAR) {
			Tencent.onActivityResultData(requestCode, resultCode, data,
					loginListener);

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		String appId = FYConfig.getInstance(this).getQqappid();
		mTencent = Tencent.createInstance(appId, getApplicationContext());
		mTencent.login(FYQQEntryActivity.this, "all", loginListener);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {

			JSONObject jsonResponse = (JSONObject) response;

			// Both values are URL-encoded here, before the task puts them into the signing map and
			// the body.
			String acccentoken = jsonResponse.optString("access_token");
			String openid = jsonResponse.optString("openid");
			Log.e("FYSDK", "jsonResponse" + openid);

			QQLoginToken qqLoginToken = new QQLoginToken(FYQQEntryActivity.this,
					FYPlatformUtils.urlEncoding(openid),
					FYPlatformUtils.urlEncoding(acccentoken));
			qqLoginToken.execute();

		}

		protected void doComplete(JSONObject values) {
			Log.e("FYSDK", "jsonResponse" + values.toString());
		}

		@Override
		public void onError(UiError e) {
			// The activity closes before the listener is told. Any exception is swallowed,
			// including one from getListener returning null.
			try {
				Log.e("FYSDK", "onerror");
				FYQQEntryActivity.this.finish();
				FYListenerHolder.getInstence().getListener().loginFailure();
			} catch (Exception exc) {
			}
		}

		@Override
		public void onCancel() {
			try {
				Log.e("FYSDK", "onCancel");
				FYQQEntryActivity.this.finish();
				FYListenerHolder.getInstence().getListener().loginCancel();
			} catch (Exception e) {
			}

		}
	}

	/**
	 * The task posts the login request off the main thread; onPostExecute then picks success or
	 * failure on the main thread.
	 */
	class QQLoginToken extends AsyncTask<Void, Void, Map> {

		private Activity mActivity;
		private String openid;
		private String access_key;
		private JSONObject data;
		private String sub_channel_id;

		private String channelId = "";
		private String deviceId = "";
		private String appId = "";
		private String appversion = "";
		private String platform = "";
		private Context context;

		public QQLoginToken(Activity mActivity, String openid,
				String access_key) {
			this.mActivity = mActivity;
			this.openid = openid;
			this.access_key = access_key;

			this.sub_channel_id = FYConfig.getInstance(mActivity)
					.getSub_channel_id();
			this.channelId = FYConfig.getInstance(mActivity).getChannelId();
			this.deviceId = FYConfig.getInstance(mActivity).getDeviceId();
			this.appId = FYConfig.getInstance(mActivity).getAppId();
			this.platform = FYConfig.getInstance(mActivity).getPlatform();
			this.appversion = FYConfig.getInstance(mActivity).getAppversion();

		}

		/**
		 * This overload reads the same config as the three-argument one; the data argument is not
		 * assigned to the field.
		 */
		public QQLoginToken(Activity mActivity, String openid,
				String access_key, JSONObject data) {
			this.mActivity = mActivity;
			this.openid = openid;
			this.access_key = access_key;

			this.sub_channel_id = FYConfig.getInstance(mActivity)
					.getSub_channel_id();
			this.channelId = FYConfig.getInstance(mActivity).getChannelId();
			this.deviceId = FYConfig.getInstance(mActivity).getDeviceId();
			this.appId = FYConfig.getInstance(mActivity).getAppId();
			this.platform = FYConfig.getInstance(mActivity).getPlatform();
			this.appversion = FYConfig.getInstance(mActivity).getAppversion();
		}

		@Override
		protected Map doInBackground(Void... params) {
			String action = "https://passport.sdk.example/" + getAction();
			FYUrlConnection conn = new FYUrlConnection();
			Log.i("FYPlatform", "---登陆请求的action---" + action);
			String dataStr = conn.doPost(action, getParameterStr());
			HashMap map = (HashMap) FYJsonUtil.jsonStringToMap(dataStr);
			return map;
		}

		@Override
		protected void onPostExecute(Map result) {
			if (result == null || result.isEmpty()) {
				Map errorMap = new HashMap();
				errorMap.put("code", "1");
				errorMap.put("desc", "网络异常，请重试");
				failure(errorMap);
			} else {
				// Expects "status" as an Integer; 0 means the login was accepted.
				if ((Integer) result.get("status") == 0) {
					success(result);
				} else {
					// On rejection, code takes the numeric status and desc takes the server
					// message, for failure to display.
					result.put("code", result.get("status"));
					result.put("desc", result.get("message"));
					failure(result);
				}
				Log.i("FYPlatform", "---登陆请求返回的Map---" + result.get("status"));
			}
		}

		protected String getAction() {
			return "qq/login";
		}

		/**
		 * The signature covers the map, so every value sent in the body must equal its map entry.
		 * The body's key order differs from the map insertion order.
		 */
		protected String getParameterStr() {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("access_token", access_key);
			param.put("openid", openid);
			param.put("app_id", appId);
			param.put("channel_id", channelId);
			param.put("sub_channel_id", sub_channel_id);
			param.put("device_id", deviceId);
			param.put("os", "android");
			param.put("platform", platform);
			param.put("from_channel", "1");

			String sign = FYPlatformUtils.generateSign(param, FYConfig
					.getInstance(mActivity).getAppKey());
			return "app_id=" + appId + "&channel_id=" + channelId
					+ "&device_id=" + deviceId + "&sub_channel_id="
					+ sub_channel_id + "&platform=" + platform
					+ "&os=android" + "&access_token=" + access_key
					+ "&openid=" + openid + "&from_channel=1&sign=" + sign;
		}

		/**
		 * The response must carry a "data" object; optJSONObject returns null when it is missing.
		 * Without an "extra" object inside it the login count counts as "1".
		 */
		protected void success(Map result) {
			JSONObject jsonObject = new JSONObject(result);
			FYLogUtils.d("11");
			FYLogUtils.d("" + jsonObject.toString());
			JSONObject data = jsonObject.optJSONObject("data");
			JSONObject extra = data.optJSONObject("extra");

			FYUserData userData = FYUserData.getInstence();
			userData.setUid(data.optString("uid"));
			userData.setUuid(data.optString("uuid"));
			userData.setAccount(data.optString("username"));
			userData.setUsername(data.optString("username"));
			userData.setNickname(data.optString("username"));
			userData.setTime(FYPlatformUtils.getSystemTime());
			userData.setToken(data.optString("token"));
			userData.setSessionid(data.optString("session_id"));
			// Defaults to "1" if there is no extra object or it lacks app_login_times. For
			// example, extra {"app_login_times":"5"} stores "5". This value is later passed to
			// parseInt, so it must be numeric.
			userData.setLogincount(extra == null ? "1" : extra.optString("app_login_times", "1"));
			userData.setIsvisitor(data.optString("is_visitor"));
			// A missing is_identity_authed counts as "1", i.e. treated as already authenticated.
			userData.setIsRealName(data.optString("is_identity_authed", "1"));

			// The user is saved twice, once as the current user and once for fast login.
			FYUserDataStorage.saveUser(mActivity, userData);
			FYUserDataStorage.saveFastLoginUser(mActivity, userData);

			if (mActivity != null) {
				FYHelloBar.show(mActivity, mActivity.getApplicationContext(),
						userData.getNickname());
			}
			if (mActivity != null) {
				mActivity.finish();
			}
			FYUserInfo userInfo = new FYUserInfo();
			userInfo.setUuid(userData.getUuid());
			userInfo.setAccount(userData.getAccount());
			userInfo.setUsername(userData.getUsername());
			userInfo.setSessionid(userData.getSessionid());
			userInfo.setNickname(userData.getNickname());
			userInfo.setIsvistor(userData.getIsvisitor());
			userInfo.setRealname(userData.getIsRealName());
			userInfo.setUid(userData.getUid());

			if (mActivity != null) {
				mActivity.finish();
			}

			Log.e("FYSDK", "1" + userInfo.getAccount() + userInfo.getIsvistor()
					+ userInfo.getNickname() + userInfo.getRealname()
					+ userInfo.getUsername()
					+ userInfo.getUuid());

			mActivity.getSharedPreferences("weblogintype", Activity.MODE_PRIVATE);

			// Setting "999" just before reading it back makes cont 999. For example, a login count
			// of "5" takes the first branch and reports loginSuccess at once. The real-name
			// branches run only when the login count exceeds 999.
			FYToolBarConfigHolder.getInstance().setIdentityauth_times("999");
			FYHelloBar.show(mActivity, mActivity.getApplicationContext(),
					userData.getNickname());

			int cont = Integer.valueOf(FYToolBarConfigHolder.getInstance()
					.getIdentityauth_times());
			if (cont >= Integer.parseInt(userData.getLogincount())) {
				if (mActivity != null) {
					mActivity.finish();
				}
				if (FYListenerHolder.getInstence().getListener() != null) {
					FYListenerHolder.getInstence().getListener()
							.loginSuccess(userInfo);
				}

			} else if (cont < Integer.parseInt(userData.getLogincount())) {
				// Only "1" and "0" are handled; any other real-name value reaches no listener
				// callback.
				if (userInfo.getRealname().equals("1")) {

					if (mActivity != null) {
						FYHelloBar.show(mActivity,
								mActivity.getApplicationContext(),
								userData.getNickname());
					}

					if (mActivity != null) {
						mActivity.finish();
					}

					if (FYListenerHolder.getInstence().getListener() != null) {
						FYListenerHolder.getInstence().getListener()
								.loginSuccess(userInfo);
					}

				} else if (userInfo.getRealname().equals("0")) {
					// force_identityauth must parse as an integer. A value of 1 forces
					// authentication: the login is reported as cancelled and the real-name page
					// opens after 500 ms.
					if (Integer.valueOf(FYToolBarConfigHolder.getInstance()
							.getForce_identityauth()) == 1) {
						FYConfig.getInstance(mActivity).setIsRealName(false);

						if (mActivity != null) {
							FYHelloBar
									.show(mActivity,
											mActivity
													.getApplicationContext(),
											userData.getNickname());
						}

						// Unlike the other branches, this call does not check whether a listener
						// is registered.
						FYListenerHolder.getInstence().getListener()
								.loginCancel();

						// open the real-name page once this activity has closed
						Handler handler = new Handler();
						// The Handler is created in onPostExecute on the main thread, so the page
						// is opened on the main looper after the delay.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (mActivity != null) {
									FYNativePageActivityManage.getInstance()
											.gotoFragment(mActivity, "FYRename",
													null);
								}
							}
						}, 500);

						mActivity.finish();

					} else if (Integer.valueOf(FYToolBarConfigHolder
							.getInstance().getForce_identityauth()) == 0) {
						// Optional authentication: the login succeeds, but the real-name page is
						// still opened 850 ms later.
						FYConfig.getInstance(mActivity).setIsRealName(false);

						if (FYListenerHolder.getInstence().getListener() != null) {
							FYListenerHolder.getInstence().getListener()
									.loginSuccess(userInfo);
						}

						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (mActivity != null) {
									FYNativePageActivityManage.getInstance()
											.gotoFragment(mActivity, "FYRename",
													null);
								}
							}
						}, 850);

						mActivity.finish();
					}

				}
			}

		}

		/**
		 * The server's message is shown, or for network failures the synthetic desc. The screen
		 * closes and loginFailure goes to the listener if one is registered.
		 */
		protected void failure(Map result) {
			String desc = (String) result.get("message");
			// network failures carry their text under "desc"
			if (desc == null) {
				desc = (String) result.get("desc");
			}
			FYToast.show(FYQQEntryActivity.this, desc);
			if (FYQQEntryActivity.this != null) {
				FYQQEntryActivity.this.finish();
			}

			if (FYListenerHolder.getInstence().getListener() != null) {
				FYListenerHolder.getInstence().getListener().loginFailure();
			}
		}
	}

}
