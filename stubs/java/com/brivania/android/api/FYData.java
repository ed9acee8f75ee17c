/*
 * Stand-in for the maker's separate data SDK (not in this tree): a device id kept across runs in
 * the app's preferences, and events written to the log.
 */
package com.brivania.android.api;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

public class FYData {

	private static FYData instance;

	public static FYData getInstance() {
		if (instance == null) {
			instance = new FYData();
		}
		return instance;
	}

	public String getDeviceId(Activity activity) {
		SharedPreferences prefs = activity.getSharedPreferences("FYData", Activity.MODE_PRIVATE);
		String id = prefs.getString("device_id", "");
		if (id.equals("")) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("device_id", id).commit();
		}
		return id;
	}

	public void doRecordEvent(String event, Map<String, String> params) {
		Log.i("FYData", "event " + event + " " + params);
	}
}
