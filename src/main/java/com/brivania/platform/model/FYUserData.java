/*
 * Holds the current account's details in one process-wide instance, with login state taken only
 * from whether uid is non-empty. The public constants are key strings for these fields. FYPlatform
 * reads isLogin and getIsvisitor to pick the user-center page and calls clear on logout.
 */
package com.brivania.platform.model;

public class FYUserData {
	public static final String USERNAME = "username";
	public static final String UUID = "uuid";
	public static final String TIME = "time";
	public static final String UID = "uid";
	/**
	 * Same key string as USERNAME, so the two constants are interchangeable as keys.
	 */
	public static final String ACCOUNT = "username";
	public static final String PASSWORD = "password";
	public static final String TOKEN = "token";
	public static final String NICKNAME = "nickname";
	public static final String SESSIONID = "session_id";
	public static final String ISVISITOR = "is_visitor";
	public static final String ISRealName = "is_identity_authed";
	public static final String LoginCount = "app_login_times";
	public static final String Announcement = "show_announce";
	
	/**
	 * Created lazily by getInstence and never replaced, so clear resets fields on the same shared
	 * object that every caller holds.
	 */
	private static FYUserData user;
	private String uid = "";
	private String uuid = "";
	private String username = "";
	private String account = "";
	private String nickname = "";
	private String token = "";
	private String password = "";
	private String sessionid = "";
	private String time = "";
	/**
	 * FYPlatform treats only "0" as a registered account; the empty default and any other value
	 * count as a visitor there.
	 */
	private String isvisitor = ""; //是否为游客 
	private String isRealName = "";  //是否帐号已实名
	private String logincount = "";  //登录次数 
	private String announcement = "";  //是否有公告 


	public static FYUserData getInstence() {
		if (user == null) {
			user = new FYUserData();
		}
		return user;
	}

	/**
	 * This resets uid, uuid, username, nickname, time, password, token and account. sessionid,
	 * isvisitor, isRealName, logincount and announcement keep their values.
	 */
	public void clear() {
		// Emptying uid is what makes isLogin return false after fyLogout.
		uid = "";
		uuid = "";
		username = "";
		nickname = "";
		time = "";
		password = "";
		token = "";
		account = "";
	}

	/**
	 * True exactly when uid is non-empty: setUid with any non-empty string, even a single space,
	 * counts as logged in.
	 */
	public boolean isLogin() {
		return !uid.equals("");
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getIsvisitor() {
		return isvisitor;
	}

	public void setIsvisitor(String isvisitor) {
		this.isvisitor = isvisitor;
	}

	public String getIsRealName() {
		return isRealName;
	}

	public void setIsRealName(String isRealName) {
		this.isRealName = isRealName;
	}

	public String getLogincount() {
		return logincount;
	}

	public void setLogincount(String logincount) {
		this.logincount = logincount;
	}

	public String getAnnouncement() {
		return announcement;
	}

	public void setAnnouncement(String announcement) {
		this.announcement = announcement;
	}

	public String getUid() {
		return uid;
	}

	/**
	 * The only setter that changes the result of isLogin.
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

}
