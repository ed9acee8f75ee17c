/*
 * Mutable bean of eight string fields, each starting as "" and returned as set; flags such as
 * isvistor are strings too, so callers compare text, not booleans.
 */
package com.brivania.platform.model;

/**
 * The logged-in user handed to FYPlatformListener.loginSuccess.
 */
public class FYUserInfo {

	/**
	 * uid and uuid are separate fields here, while SDKUser reads its uid from FYUserData's uuid;
	 * which one a caller fills decides what each getter returns.
	 */
	private String uid = "";
	private String uuid = "";
	private String account = "";
	private String username = "";
	private String sessionid = "";
	private String nickname = "";
	private String isvistor = "";
	private String realname = "";

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getIsvistor() {
		return isvistor;
	}

	public void setIsvistor(String isvistor) {
		this.isvistor = isvistor;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}
}
