/*
 * Stand-in for the QQ SDK's listener (the QQ SDK is not served by any registry here).
 */
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
