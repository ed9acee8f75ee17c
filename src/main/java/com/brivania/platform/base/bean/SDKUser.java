/*
 * Lazy singleton that stores nothing itself: both getters read FYUserData's uuid on each call, so
 * they always agree and follow whatever session is current.
 */
package com.brivania.platform.base.bean;

import com.brivania.platform.model.FYUserData;

/**
 * The logged-in user as the base layer sees it: the session that the login pages fill. The base
 * layer's uid is the platform's user id, which the platform calls uuid.
 */
public class SDKUser {

	private static SDKUser instance;

	public static SDKUser getInstance() {
		if (instance == null) {
			instance = new SDKUser();
		}
		return instance;
	}

	public String getUid() {
		return FYUserData.getInstence().getUuid();
	}

	public String getUuid() {
		return FYUserData.getInstence().getUuid();
	}
}
