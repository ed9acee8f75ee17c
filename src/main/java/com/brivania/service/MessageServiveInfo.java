/*
 * Forwards every argument, in the same order, to CustomService.openCustomService. Messages
 * therefore open on the same screen with the same extras.
 */
package com.brivania.service;

import android.app.Activity;

/**
 * Opens the player's messages, which the customer-service screen shows.
 */
public class MessageServiveInfo {

	private static MessageServiveInfo instance;

	public static MessageServiveInfo getInstance() {
		if (instance == null) {
			instance = new MessageServiveInfo();
		}
		return instance;
	}

	public void openMessageService(Activity activity, String ts, String serverId, String playerId, String username,
			String nickname, String playerLevel, String vipLevel, String gameVersion, String companyId) {
		CustomService.getInstance().openCustomService(activity, ts, serverId, playerId, username, nickname,
				playerLevel, vipLevel, gameVersion, companyId);
	}
}
