/*
 * Blocking HTTP helper: open sets the timeouts, doPost and doGet set the method and send any body,
 * and read accepts only status 200 and returns the body decoded as UTF-8. Any exception is logged
 * and turned into null, so callers see failure only as null.
 */
package com.brivania.platform.help;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP for the SDK's requests. Call it off the main thread; each method gives the body of
 * the answer, or null when the request fails.
 */
public class FYUrlConnection {

	/**
	 * In milliseconds, used both for connecting and for each read, so a slow request can wait more
	 * than 15 s in total.
	 */
	private static final int TIMEOUT = 15000;

	public String doPost(String url, String body) {
		try {
			HttpURLConnection conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			// A null body sends an empty body rather than failing.
			out.write(body == null ? new byte[0] : body.getBytes("UTF-8"));
			out.close();
			return read(conn);
		} catch (Exception e) {
			FYLogUtils.d("post " + url + " failed: " + e);
			return null;
		}
	}

	public String doGet(String url) {
		try {
			HttpURLConnection conn = open(url);
			conn.setRequestMethod("GET");
			return read(conn);
		} catch (Exception e) {
			FYLogUtils.d("get " + url + " failed: " + e);
			return null;
		}
	}

	private HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private String read(HttpURLConnection conn) throws Exception {
		// Any other status, including other 2xx codes, gives null.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			FYLogUtils.d("http " + conn.getResponseCode() + " from " + conn.getURL());
			return null;
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = in.read(chunk)) != -1) {
			buffer.write(chunk, 0, n);
		}
		in.close();
		conn.disconnect();
		// Decoded as UTF-8 whatever charset the server declares.
		return buffer.toString("UTF-8");
	}
}
