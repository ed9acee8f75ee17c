/*
 * Reads values from the meta-data entries of the calling app's manifest, through the metaData
 * bundle of its ApplicationInfo fetched with GET_META_DATA. Both getters fall back to a default
 * ("" or 0) instead of returning null or throwing.
 */
package com.brivania.platform.help;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class FYSDKMetaDataUtils {

	/**
	 * 读取metaData data类型为字符串
	 */
	public static String getStringMetaData(Context context, String key) {
		String data = "";
		Bundle bundle = getMetaData(context);
		if (null == bundle) {
			return data;
		}
		Object value = bundle.get(key);
		if (null == value) {
			return data;
		}else{
			// Concatenation turns any stored type into text, so an integer 5 becomes "5".
			data = value+"";
		}
		return data;
	}
	
	/**
	 * 读取metaData data类型为int
	 */
	public static int getIntMetaData(Context context, String key){
		int data = 0;
		Bundle bundle = getMetaData(context);
		if (null != bundle){
			// Bundle.getInt gives 0 when the key is missing or holds a value of another type.
			data = bundle.getInt(key);
		}
		return data;
	}
	
	
	private static Bundle getMetaData(Context context){
		if (context == null){
			return null;
		}
		PackageManager manager = context.getPackageManager();
		
		ApplicationInfo info = null;
		try {
			info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// metaData itself is null when the manifest declares no meta-data.
		if (info != null) return info.metaData;
		return null;
	}
	
}
