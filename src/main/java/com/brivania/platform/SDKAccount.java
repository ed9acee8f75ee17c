/*
 * Facade that the game calls for setup, login, logout, account switching, payment, settings, the
 * user center and its activity's lifecycle. Each call goes to the single container with a fresh
 * SDKResponse for it to fill. Results never come back as return values: the container reports
 * through the anonymous callback held here, which logs each one under TAG and forwards it.
 * doApplication has to run before doPay, since it saves the context that
 * SDKConfig.getPlatformExtra reads.
 */
package com.brivania.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brivania.android.api.FYData;
import com.brivania.platform.base.bean.SDKInitInfo;
import com.brivania.platform.base.bean.SDKPayInfo;
import com.brivania.platform.base.config.SDKConfig;
import com.brivania.platform.base.listener.SDKContainerCallback;
import com.brivania.platform.base.listener.SDKListener;
import com.brivania.platform.config.FYConfig;
import com.brivania.platform.replace.SDKContainer;
import com.brivania.platform.service.SDKResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's entry to the SDK: one SDKContainer behind it, whose results go to the SDKListener
 * given to doInit.
 */
public class SDKAccount {

	/** Every result handed to the game is logged under this tag. */
	public static final String TAG = "SDKListener";

	/**
	 * Made lazily by getInstance and kept for the life of the process.
	 */
	private static SDKAccount instance;
	/**
	 * Set by doInit and replaced by each later doInit; the callbacks below read it only when a
	 * result arrives, so the latest listener receives every result and doInit must come before
	 * anything can report.
	 */
	private SDKListener listener;
	/**
	 * Only the five SDKContainerCallback results pass through here; the three extra SDKListener
	 * hooks are never called from this class.
	 */
	private final SDKContainer container = new SDKContainer(new SDKContainerCallback() {

		@Override
		public void initCallback(SDKResponse response) {
			Log.i(TAG, "initCallback " + response);
			listener.initCallback(response);
		}

		@Override
		public void loginCallback(SDKResponse response) {
			Log.i(TAG, "loginCallback " + response);
			listener.loginCallback(response);
		}

		@Override
		public void logoutCallback(SDKResponse response) {
			Log.i(TAG, "logoutCallback " + response);
			listener.logoutCallback(response);
		}

		@Override
		public void payCallback(SDKResponse response) {
			Log.i(TAG, "payCallback " + response);
			listener.payCallback(response);
		}

		@Override
		public void exitGameCallback(SDKResponse response) {
			Log.i(TAG, "exitGameCallback " + response);
			listener.exitGameCallback(response);
		}
	});

	public static SDKAccount getInstance() {
		if (instance == null) {
			instance = new SDKAccount();
		}
		return instance;
	}

	public void doApplication(Context context) {
		SDKConfig.load(context);
		FYConfig.getInstance(context);
	}

	/**
	 * The listener is stored before the container starts, so an init result reported during
	 * container.doInit already reaches it.
	 */
	public void doInit(Activity activity, SDKInitInfo info, SDKListener listener) {
		this.listener = listener;
		container.doInit(activity, info, new SDKResponse());
	}

	public void doLogin(Activity activity) {
		container.doLogin(activity, new SDKResponse());
	}

	public void doLogout(Activity activity) {
		container.doLogout(activity, new SDKResponse());
	}

	public void doSwitchAccount(Activity activity) {
		container.doSwitchAccount(activity, new SDKResponse());
	}

	public void doPay(Activity activity, SDKPayInfo info) {
		SDKResponse baseInfo = new SDKResponse();
		// Keys order_id, amount and notify_uri carry the game's values unchanged; the whole info
		// object also goes to the container alongside this response.
		baseInfo.setData("order_id", info.getOrderId());
		baseInfo.setData("amount", info.getAmount());
		baseInfo.setData("notify_uri", info.getNotifyUri());
		JSONObject data = new JSONObject();
		// publish_company is the manifest value FY_PLATFORM_PUBLISH_COMPANY, "" when absent; if
		// put throws, data is still attached, only without that key.
		try {
			data.put("publish_company", SDKConfig.getPlatformExtra("FY_PLATFORM_PUBLISH_COMPANY"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		baseInfo.setData("data", data);
		container.doPay(activity, info, baseInfo);
	}

	public void doSetting(Activity activity, boolean isvisable) {
		container.doSetting(activity, isvisable, new SDKResponse());
	}

	public void doUserCenter(Activity activity) {
		container.doUserCenter(activity, new SDKResponse());
	}

	public String getDiviceId(Activity activity) {
		return FYData.getInstance().getDeviceId(activity);
	}

	/**
	 * The game calls each lifecycle hook from the matching callback of its own activity, and each
	 * forwards it with a fresh SDKResponse.
	 */
	public void onCreate(Activity activity) {
		container.onCreate(activity, new SDKResponse());
	}

	public void onStart(Activity activity) {
		container.onStart(activity, new SDKResponse());
	}

	public void onRestart(Activity activity) {
		container.onRestart(activity, new SDKResponse());
	}

	public void onResumed(Activity activity) {
		container.onResumed(activity, new SDKResponse());
	}

	public void onPaused(Activity activity) {
		container.onPaused(activity, new SDKResponse());
	}

	public void onStop(Activity activity) {
		container.onStop(activity, new SDKResponse());
	}

	public void onNewIntent(Activity activity, Intent intent) {
		container.onNewIntent(activity, intent, new SDKResponse());
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		container.onActivityResult(activity, requestCode, resultCode, data, new SDKResponse());
	}
}
