/*
 * Carries the order details of one payment as String fields, each starting empty, and turns them
 * into a string-keyed request map through getParameters. The public constants are that map's keys,
 * and most key names differ from the field names they take. FYPlatform.fyPay passes an instance on
 * to the web payment page; the class is Serializable and holds only Strings and a HashMap.
 */
package com.brivania.platform.model;

import java.util.HashMap;

public class FYPayInfo implements java.io.Serializable {
	/**
	 * Fields default to the empty string, so an unset value goes into the map as an empty string
	 * rather than null; a setter given null puts null there instead, which HashMap accepts.
	 */
	private String appid = "";
	private String amount = "";
	private String uuid = "";
	private String callbackExt = "";
	private String callbackUri = "";
	private String channelid = "";
	private String clientip = "";
	private String deviceid = "";
	private String oid = "";
	private String platformUserid = "";
	private String rid = "";
	private String rname = "";
	private String sandbox = "";
	private String uid = "";
	private String zid = "";
	private String level = "";
	private String zname = "";
	private String vipLevel = "";
	private String coinType = "";
	private String pid = "";
	
	private String product_name = "";
	private String method = "";
	private String publish_company = "";
	private String platform ="";

	/**
	 * Written only by getParameters, which replaces it on each call.
	 */
	private HashMap<String, String> parameters;

	/**
	 * Map keys; several rename their field, e.g. OID is app_order_id, RID app_player_id, RNAME
	 * app_player_name, ZID app_server_id and ZNAME app_server_name.
	 */
	public static final String APPID = "app_id";
	public static final String AMOUNT = "amount";
	public static final String UUID = "uuid";
	public static final String CALLBACKEXT = "app_callback_ext";
	public static final String CALLBACKURI = "app_callback_uri";
	/**
	 * Key under which getParameters puts the product_name field.
	 */
	public static final String PNAMe = "product_name";
	public static final String CLIENTIP = "client_ip";
	public static final String DEVICEID = "device_id";
	public static final String OID = "app_order_id";
	public static final String PLATFORMUSERID = "platform_user_id";
	public static final String RID = "app_player_id";
	public static final String RNAME = "app_player_name";
	public static final String SANDBOX = "sandbox";
	public static final String UID = "uid";
	public static final String ZID = "app_server_id";
	public static final String LEVEL = "level";
	public static final String ZNAME = "app_server_name";
	public static final String VIPLEVEL = "vip_level";
	public static final String COINTYPE = "coin_type";
	/**
	 * Its value in the map is the fixed string wap, not taken from a field.
	 */
	public static final String MHTHOD = "method";
	public static final String PUBLISH_COMPANY = "publish_company";
	public static final String PLATFORM = "platform";
	/**
	 * Has no matching field; getParameters always puts android under it.
	 */
	public static final String OS = "os";
	

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getAmount() {
		return amount;
	}

	/**
	 * Stored as the caller's string with no parsing or format check.
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getCallbackExt() {
		return callbackExt;
	}

	public void setCallbackExt(String callbackExt) {
		this.callbackExt = callbackExt;
	}

	public String getCallbackUri() {
		return callbackUri;
	}

	public void setCallbackUri(String callbackUri) {
		this.callbackUri = callbackUri;
	}

	public String getChannelid() {
		return channelid;
	}

	public void setChannelid(String channelid) {
		this.channelid = channelid;
	}

	public String getClientip() {
		return clientip;
	}

	public void setClientip(String clientip) {
		this.clientip = clientip;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getPlatformUserid() {
		return platformUserid;
	}

	public void setPlatformUserid(String platformUserid) {
		this.platformUserid = platformUserid;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getRname() {
		return rname;
	}

	public void setRname(String rname) {
		this.rname = rname;
	}

	public String getSandbox() {
		return sandbox;
	}

	/**
	 * Kept and sent as a string; no conversion to a boolean happens here.
	 */
	public void setSandbox(String sandbox) {
		this.sandbox = sandbox;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getZid() {
		return zid;
	}

	public void setZid(String zid) {
		this.zid = zid;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getZname() {
		return zname;
	}

	public void setZname(String zname) {
		this.zname = zname;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	public String getCoinType() {
		return coinType;
	}

	public void setCoinType(String coinType) {
		this.coinType = coinType;
	}

	/**
	 * Builds a fresh HashMap on every call and stores it in the field before returning it, so
	 * edits to a returned map do not carry into the next call. The map holds 22 keys: 20 filled
	 * from fields plus method and os. Example: after only setAmount("6") and setOid("A1"), the map
	 * has amount 6, app_order_id A1, method wap, os android, and an empty string under every other
	 * key.
	 */
	public HashMap<String, String> getParameters() {
		parameters = new HashMap<String, String>();
		parameters.put(APPID, appid);
		parameters.put(AMOUNT, amount);
		parameters.put(UUID, uuid);
		parameters.put(CALLBACKEXT, callbackExt);
		parameters.put(CALLBACKURI, callbackUri);
		parameters.put(PNAMe, product_name);
		parameters.put(DEVICEID, deviceid);
		parameters.put(OID, oid);
		parameters.put(PLATFORMUSERID, platformUserid);
		parameters.put(RID, rid);
		parameters.put(RNAME, rname);
		parameters.put(SANDBOX, sandbox);
		parameters.put(UID, uid);
		parameters.put(ZID, zid);
		parameters.put(LEVEL, level);
		parameters.put(ZNAME, zname);
		parameters.put(VIPLEVEL, vipLevel);
		parameters.put(COINTYPE, coinType);
		parameters.put(MHTHOD, "wap");
		parameters.put(PUBLISH_COMPANY, publish_company);
		parameters.put(PLATFORM, platform);
		parameters.put(OS, "android");
		return parameters;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getPublish_company() {
		return publish_company;
	}

	public void setPublish_company(String publish_company) {
		this.publish_company = publish_company;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

}
