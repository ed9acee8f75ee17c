/*
 * Maps a JSON player record onto CustomService's arguments and opens the customer-service screen.
 */
package com.brivania.service;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Opens the questionnaire for a player, on the customer-service screen.
 */
public class QuestionnaireService {

	private static QuestionnaireService instance;

	public static QuestionnaireService getInstance() {
		if (instance == null) {
			instance = new QuestionnaireService();
		}
		return instance;
	}

	public void openQuestion(Activity activity, JSONObject info) {
		// ts is the current time in milliseconds, as decimal text. optString returns an empty
		// string for a missing key, so absent fields never fail here, but info itself must not be
		// null.
		CustomService.getInstance().openCustomService(activity, String.valueOf(System.currentTimeMillis()),
				info.optString("sid"), info.optString("pid"), info.optString("p_name"), info.optString("p_nickname"),
				info.optString("player_level"), info.optString("p_vip_level"), "", "1");
	}
}
