/*
 * Lazy singleton holding one string that each setOrderId overwrites, so only the latest reported
 * order id is kept; it is "" before any is set.
 */
package com.brivania.platform.model;

/**
 * The server's id of the order that the pay page reported last.
 */
public class FYOrderInfo {

	private static FYOrderInfo instance;

	public static FYOrderInfo getInstance() {
		if (instance == null) {
			instance = new FYOrderInfo();
		}
		return instance;
	}

	private String orderId = "";

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
