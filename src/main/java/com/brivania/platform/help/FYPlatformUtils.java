/*
 * Static helpers for building requests: a signature over sorted parameters, URL encoding of
 * values, a millisecond timestamp, and conversion between a parameter map and a query string.
 */
package com.brivania.platform.help;

import com.brivania.platform.page.FYAnnouceDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signing, encoding and time for the SDK's requests.
 */
public class FYPlatformUtils {

	/**
	 * The sign of a request: the entries sorted by key, written as key=value and joined with
	 * '&', the app key appended, and the MD5 of that UTF-8 text in lower-case hex. Values are
	 * signed as they are sent, so a value that is URL-encoded in the body is signed encoded.
	 * The order in which the map holds its entries does not matter.
	 */
	public static String generateSign(Map<String, String> params, String appKey) {
		StringBuilder text = new StringBuilder();
		// TreeMap orders keys by String compareTo, so upper case sorts before lower: "B" comes
		// before "a".
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			if (text.length() > 0) {
				text.append('&');
			}
			// A null value is written as the text null.
			text.append(entry.getKey()).append('=').append(entry.getValue());
		}
		// The key follows the last value with no separator: {b=2, a=1} with key K signs
		// "a=1&b=2K".
		text.append(appKey);
		return FYAnnouceDialog.md5Encrypt(text.toString());
	}

	/**
	 * URL-encodes a value in UTF-8; null gives "".
	 */
	public static String urlEncoding(String value) {
		if (value == null) {
			return "";
		}
		try {
			// Spaces become '+' and non-ASCII characters become %XX bytes: "a b" gives "a+b".
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * The time in milliseconds since 1970, as digits.
	 */
	public static String getSystemTime() {
		return String.valueOf(System.currentTimeMillis());
	}

	/**
	 * key=value pairs joined with '&', values URL-encoded.
	 */
	public static String getUrlParameters(HashMap<String, String> parameters) {
		StringBuilder query = new StringBuilder();
		// HashMap gives no fixed order, so the same map can yield its pairs in any order;
		// generateSign sorts, so the sign does not depend on it.
		for (Map.Entry<String, String> entry : parameters.entrySet()) {
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(entry.getKey()).append('=').append(urlEncoding(entry.getValue()));
		}
		return query.toString();
	}

	/**
	 * The reverse of getUrlParameters: "method=getOrderIdAction&orderId=1" gives a map of both.
	 */
	public static HashMap<String, String> parseToMap(String parameterStr) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (parameterStr == null) {
			return map;
		}
		for (String pair : parameterStr.split("&")) {
			int eq = pair.indexOf('=');
			// Pieces without '=' or with an empty key are dropped, a repeated key keeps its last
			// value, and a malformed escape such as "a=%zz" keeps the raw "%zz".
			if (eq > 0) {
				try {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				} catch (UnsupportedEncodingException | IllegalArgumentException e) {
					map.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		return map;
	}
}
