/*
 * Collects a result code and string values, then serializes both into one JSON object.
 */
package com.brivania.service;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A customer-service result: a code plus named values, handed to a bridge as JSON.
 */
public class FYResponse {

	public static final int SUCCESS = 0;
	public static final int FAILURE = 1;

	/**
	 * Starts as FAILURE, so a response whose code is never set reports failure.
	 */
	private int code = FAILURE;
	private final JSONObject data = new JSONObject();

	public void setCode(int code) {
		this.code = code;
	}

	public void setData(String key, String value) {
		try {
			data.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * {"code":0,"data":{"hint":"1"}}
	 */
	public String formatString() {
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			// data is nested as an object, not as quoted text, which gives the shape shown above.
			json.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
