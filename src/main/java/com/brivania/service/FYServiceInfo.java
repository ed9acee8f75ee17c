/*
 * A plain holder of a player's customer-service details as strings. It does no checking or
 * conversion, so each setter keeps whatever it is given, null included.
 */
package com.brivania.service;

/**
 * The player whom the customer-service screens are for.
 */
public class FYServiceInfo {

	/**
	 * Every field starts as an empty string rather than null, so the getters return non-null
	 * values until a setter stores null.
	 */
	private String gameVersion = "";
	private String playerId = "";
	private String uuid = "";
	private String serverId = "";
	private String playerName = "";
	private String vipLevel = "";
	private String company_id = "";
	private String playerLevel = "";

	public String getGameVersion() {
		return gameVersion;
	}

	public void setGameVersion(String gameVersion) {
		this.gameVersion = gameVersion;
	}

	public String getPlayerId() {
		return playerId;
	}

	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getPlayerName() {
		return playerName;
	}

	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	/**
	 * company_id can be set here but has no getter.
	 */
	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}

	/**
	 * The player level is read through getplayLevel and written through setplayerLevel; callers
	 * must use these exact names.
	 */
	public String getplayLevel() {
		return playerLevel;
	}

	public void setplayerLevel(String playerLevel) {
		this.playerLevel = playerLevel;
	}
}
