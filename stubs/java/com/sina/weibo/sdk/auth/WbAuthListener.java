/*
 * Stand-in for the old Weibo SDK's listener (that SDK is not served here).
 */
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {

	void onSuccess(Oauth2AccessToken token);

	void onFailure(WbConnectErrorMessage errorMessage);

	void cancel();
}
