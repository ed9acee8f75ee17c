/*
 * Stand-in for the old Weibo SDK's token (that SDK is not served here).
 */
package com.sina.weibo.sdk.auth;

/**
 * Keeps only uid and token, while the Weibo SDK's token also has an expiry time.
 */
public class Oauth2AccessToken {

	private final String uid;
	private final String token;

	public Oauth2AccessToken(String uid, String token) {
		this.uid = uid;
		this.token = token;
	}

	public String getUid() {
		return uid;
	}

	public String getToken() {
		return token;
	}
}
