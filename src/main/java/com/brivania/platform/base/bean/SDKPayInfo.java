/*
 * Mutable order bean that the game fills before SDKAccount.doPay. Every field starts as "" and is
 * stored exactly as given, so values such as amount and roleLevel travel as text with no parsing
 * or range check here. doPay copies orderId, amount and notifyUri into the base response and hands
 * this object itself to the container, which takes the rest from it.
 */
package com.brivania.platform.base.bean;

/**
 * An order from the game, all values as strings.
 */
public class SDKPayInfo {

	private String userId = "";
	private String username = "";
	private String roleId = "";
	private String roleName = "";
	private String roleLevel = "";
	private String serverId = "";
	private String serverName = "";
	private String productId = "";
	private String productName = "";
	/**
	 * No unit or format is fixed here; whatever text is set is what doPay sends.
	 */
	private String amount = "";
	/**
	 * The game's own order id, sent as order_id; FYOrderInfo holds a separate id reported by the
	 * pay page.
	 */
	private String orderId = "";
	/**
	 * Sent as notify_uri without encoding or validation.
	 */
	private String notifyUri = "";
	private String ext = "";
	private String vipLevel = "";
	private String coinType = "";

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getNotifyUri() {
		return notifyUri;
	}

	public void setNotifyUri(String notifyUri) {
		this.notifyUri = notifyUri;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	public String getCoinType() {
		return coinType;
	}

	public void setCoinType(String coinType) {
		this.coinType = coinType;
	}
}
