/*
 * Static store of manifest meta-data: load copies six named keys into public fields and keeps the
 * context so getPlatformExtra can read further keys later.
 */
package com.brivania.platform.base.config;

import android.content.Context;

import com.brivania.platform.help.FYSDKMetaDataUtils;

/**
 * The game's settings, read from the manifest's meta-data by load (SDKAccount.doApplication).
 */
public class SDKConfig {

	/**
	 * Each holds "" until load runs, then whatever FYSDKMetaDataUtils returns for the key of the
	 * same name.
	 */
	public static String FY_PLATFORM_APPID = "";
	public static String FY_PLATFORM_APPKEY = "";
	public static String FY_PLATFORM_NAME = "";
	public static String FY_DATA_APPID = "";
	public static String FY_DATA_CHANNELID = "";
	public static String FY_GAME_DEBUG = "";

	private static Context context;

	/**
	 * A repeat call re-reads all six keys and replaces the saved context.
	 */
	public static void load(Context ctx) {
		context = ctx;
		FY_PLATFORM_APPID = FYSDKMetaDataUtils.getStringMetaData(ctx, "FY_PLATFORM_APPID");
		FY_PLATFORM_APPKEY = FYSDKMetaDataUtils.getStringMetaData(ctx, "FY_PLATFORM_APPKEY");
		FY_PLATFORM_NAME = FYSDKMetaDataUtils.getStringMetaData(ctx, "FY_PLATFORM_NAME");
		FY_DATA_APPID = FYSDKMetaDataUtils.getStringMetaData(ctx, "FY_DATA_APPID");
		FY_DATA_CHANNELID = FYSDKMetaDataUtils.getStringMetaData(ctx, "FY_DATA_CHANNELID");
		FY_GAME_DEBUG = FYSDKMetaDataUtils.getStringMetaData(ctx, "FY_GAME_DEBUG");
	}

	/**
	 * Any other meta-data value by name, "" when absent.
	 */
	public static String getPlatformExtra(String key) {
		return FYSDKMetaDataUtils.getStringMetaData(context, key);
	}
}
