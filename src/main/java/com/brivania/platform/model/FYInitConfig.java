/*
 * Mutable bean for fyInit's settings: every field starts as "" and each getter returns what its
 * setter stored, with no validation, so passing null to a setter makes the getter return null.
 */
package com.brivania.platform.model;

/**
 * What fyInit takes: app, channel, device and third-party ids.
 */
public class FYInitConfig {

	private String appId = "";
	private String appKey = "";
	private String channelId = "";
	/**
	 * Set by the caller; this class does not read any device property itself.
	 */
	private String deviceId = "";
	private String orientation = "";
	private String platform = "";
	/**
	 * The three third-party app ids are independent fields; none is checked against the others or
	 * against appId.
	 */
	private String qqAppId = "";
	private String weiboAppId = "";
	private String weixinAppId = "";
	private String appversion = "";
	private String sub_channel_id = "";

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getOrientation() {
		return orientation;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getQqAppId() {
		return qqAppId;
	}

	public void setQqAppId(String qqAppId) {
		this.qqAppId = qqAppId;
	}

	public String getWeiboAppId() {
		return weiboAppId;
	}

	public void setWeiboAppId(String weiboAppId) {
		this.weiboAppId = weiboAppId;
	}

	public String getWeixinAppId() {
		return weixinAppId;
	}

	public void setWeixinAppId(String weixinAppId) {
		this.weixinAppId = weixinAppId;
	}

	public String getAppversion() {
		return appversion;
	}

	public void setAppversion(String appversion) {
		this.appversion = appversion;
	}

	public String getSub_channel_id() {
		return sub_channel_id;
	}

}
