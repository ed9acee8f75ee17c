/*
 * Five result hooks, one per operation that reports back (init, login, logout, pay, exit), each
 * given the SDKResponse the container filled for it.
 */
package com.brivania.platform.base.listener;

import com.brivania.platform.service.SDKResponse;

/**
 * Where SDKContainer hands each result; SDKAccount passes them on to the game's SDKListener.
 */
public interface SDKContainerCallback {

	public void initCallback(SDKResponse response);

	public void loginCallback(SDKResponse response);

	public void logoutCallback(SDKResponse response);

	public void payCallback(SDKResponse response);

	public void exitGameCallback(SDKResponse response);
}
