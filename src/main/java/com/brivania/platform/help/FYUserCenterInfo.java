/*
 * Lazy process-wide singleton of string fields whose names follow the profile's keys. All values
 * stay strings, flags included, and nothing here resets them, so a field keeps the previous
 * profile's value until it is set again.
 */
package com.brivania.platform.help;

/**
 * The profile from user/me, as the user center shows it.
 */
public class FYUserCenterInfo {

	private static FYUserCenterInfo instance;

	public static FYUserCenterInfo getInstance() {
		if (instance == null) {
			instance = new FYUserCenterInfo();
		}
		return instance;
	}

	private String uid = "";
	private String username = "";
	private String mobile = "";
	private String email = "";
	private String name = "";
	private String nickname = "";
	/**
	 * Kept as the string given; no format or length check happens here.
	 */
	private String identity_no = "";
	/**
	 * Starts as "0" while wechat_bind starts as "", so code that checks the two bind flags sees
	 * different defaults before a profile arrives.
	 */
	private String qq_bind = "0";
	private String wechat_bind = "";
	private String app_login_times = "";
	private String is_visitor = "";
	private String status = "";
	private String message = "";
	private String show_modify_pwd = "";

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getIdentity_no() {
		return identity_no;
	}

	public void setIdentity_no(String identity_no) {
		this.identity_no = identity_no;
	}

	public String getQq_bind() {
		return qq_bind;
	}

	public void setQq_bind(String qq_bind) {
		this.qq_bind = qq_bind;
	}

	public String getWechat_bind() {
		return wechat_bind;
	}

	public void setWechat_bind(String wechat_bind) {
		this.wechat_bind = wechat_bind;
	}

	public void setApp_login_times(String app_login_times) {
		this.app_login_times = app_login_times;
	}

	public void setIs_visitor(String is_visitor) {
		this.is_visitor = is_visitor;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getShow_modify_pwd() {
		return show_modify_pwd;
	}

	public void setShow_modify_pwd(String show_modify_pwd) {
		this.show_modify_pwd = show_modify_pwd;
	}
}
