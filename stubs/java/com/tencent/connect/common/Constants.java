/*
 * Stand-in for the QQ SDK's request codes (the QQ SDK is not served by any registry here).
 */
package com.tencent.connect.common;

public class Constants {

	public static final int REQUEST_LOGIN = 11101;
	public static final int REQUEST_APPBAR = 10102;
}
