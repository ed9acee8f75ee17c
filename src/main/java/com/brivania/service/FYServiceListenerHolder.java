/*
 * The holder is created lazily on the first getInstence call.
 */
package com.brivania.service;

/**
 * Process-wide holder for one FYServiceListener; each setListener call replaces the previous one.
 */
public class FYServiceListenerHolder {
	private static FYServiceListenerHolder instence;
	private FYServiceListener listener;

	public static FYServiceListenerHolder getInstence() {
		if (instence == null) {
			instence = new FYServiceListenerHolder();
		}
		return instence;
	}

	/**
	 * Returns null until setListener has run, so callers must check before dispatching.
	 */
	public FYServiceListener getListener() {
		return listener;
	}

	public void setListener(FYServiceListener listener) {
		this.listener = listener;
	}
}
