/*
 * Turns a player's details into string extras on an explicit intent for KeFuAdVanceActivity and
 * starts that screen from the caller's activity.
 */
package com.brivania.service;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the customer-service screen for a player.
 */
public class CustomService {

	private static CustomService instance;

	/**
	 * The instance is created on the first call and reused after that; it holds no state.
	 */
	public static CustomService getInstance() {
		if (instance == null) {
			instance = new CustomService();
		}
		return instance;
	}

	public void openCustomService(Activity activity, String ts, String serverId, String playerId, String username,
			String nickname, String playerLevel, String vipLevel, String gameVersion, String companyId) {
		Intent intent = new Intent(activity, KeFuAdVanceActivity.class);
		// These keys are the names under which the opened screen receives each value, so renaming
		// one here changes what it gets.
		intent.putExtra("ts", ts);
		intent.putExtra("server_id", serverId);
		intent.putExtra("player_id", playerId);
		intent.putExtra("username", username);
		intent.putExtra("nickname", nickname);
		intent.putExtra("player_level", playerLevel);
		intent.putExtra("player_vip_level", vipLevel);
		intent.putExtra("gameversion", gameVersion);
		intent.putExtra("company_id", companyId);
		activity.startActivity(intent);
	}
}
