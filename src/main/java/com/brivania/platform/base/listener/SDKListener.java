/*
 * Adds three hooks to the container's five; SDKAccount's forwarding callback calls only the five.
 */
package com.brivania.platform.base.listener;

import com.brivania.platform.service.SDKResponse;

/**
 * The game's callback, given to SDKAccount.doInit.
 */
public interface SDKListener extends SDKContainerCallback {

	public void pausePageCallback(SDKResponse response);

	public void antiAddictionCallback(SDKResponse response);

	public void checkChargeCallback(SDKResponse response);
}
