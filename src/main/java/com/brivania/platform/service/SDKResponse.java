/*
 * Mutable result holder: an int code from the constants below plus a string-keyed map of any
 * values, printed by toString for the logs.
 */
package com.brivania.platform.service;

import java.util.HashMap;
import java.util.Map;

/**
 * A result for the game: a code plus named values.
 */
public class SDKResponse {

	public static final int SUCCESS = 0;
	public static final int FAILURE = 1;
	public static final int LOGIN_FAILURE = 2;
	public static final int LOGIN_CANCEL = 3;
	public static final int PAY_FAILURE = 4;
	public static final int PAY_CANCEL = 5;

	/**
	 * Starts as FAILURE, so a response nobody updates reports failure; setData on an existing key
	 * replaces its value, and getData on a missing key returns null.
	 */
	private int code = FAILURE;
	private Map<String, Object> data = new HashMap<String, Object>();

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public Object getData(String key) {
		return data.get(key);
	}

	public void setData(String key, Object value) {
		data.put(key, value);
	}

	@Override
	public String toString() {
		return "code=" + code + " data=" + data;
	}
}
