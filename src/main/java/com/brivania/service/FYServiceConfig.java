/*
 * Copies three manifest meta-data strings into public static fields. Code that reads them before
 * initConfig runs gets their initial values, and each later call rereads the manifest and
 * overwrites them.
 */
package com.brivania.service;

import android.content.Context;

import com.brivania.platform.help.FYSDKMetaDataUtils;

/**
 * The customer-service settings, read from the manifest's meta-data.
 */
public class FYServiceConfig {

	public static String FY_DATA_APPID = "";
	public static String FY_DATA_APPKEY = "";
	public static String FY_DATA_CHANNELID = "";

	public static void initConfig(Context context) {
		FY_DATA_APPID = FYSDKMetaDataUtils.getStringMetaData(context, "FY_DATA_APPID");
		FY_DATA_APPKEY = FYSDKMetaDataUtils.getStringMetaData(context, "FY_DATA_APPKEY");
		FY_DATA_CHANNELID = FYSDKMetaDataUtils.getStringMetaData(context, "FY_DATA_CHANNELID");
	}
}
