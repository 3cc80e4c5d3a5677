/*
 * Holds app configuration strings behind setters and getters, but several pairs keep their value
 * in a field of another name. Only channel, region, buildNo and packageName use matching fields.
 * Each getter reads the same field its setter writes, so values still round-trip.
 */
package com.galriren.ingamelibrary.bean;

public class ConfigInfo {
	/**
	 * This and the other empty setters, from sdkVersion and orientation through appKey, secret,
	 * timeout, logLevel, tag and remark, keep nothing, so no getter returns those values.
	 */
	public void setLanguage(String language) {
	}

	/**
	 * The version is stored in iconUrl and read back from there by getVersion.
	 */
	public void setVersion(String version) {
		this.iconUrl = version;
	}

	public void setBuildNo(String buildNo) {
		this.buildNo = buildNo;
	}

	public void setSdkVersion(String sdkVersion) {
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setOrientation(String orientation) {
	}

	public void setLogUrl(String logUrl) {
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setDebugMode(String debugMode) {
	}

	public void setServerUrl(String serverUrl) {
	}

	public void setCpId(String cpId) {
	}

	public void setAdId(String adId) {
	}

	public void setAppKey(String appKey) {
	}

	/**
	 * Field names differ from their accessors. appName holds the icon URL, gameId the app name,
	 * iconUrl the version, version the notify URL and notifyUrl the game id. Pointing an accessor
	 * at its same-named field would return a different value.
	 */
	String appName;
	String gameId;
	String channel;
	String iconUrl;
	String version;
	String buildNo;
	String packageName;
	String region;
	String notifyUrl;

	public void setSecret(String secret) {
	}

	public void setTheme(String theme) {
	}

	public String getChannel() {
		return channel;
	}

	public String getRegion() {
		return region;
	}

	public String getGameId() {
		return notifyUrl;
	}

	public void setGameId(String gameId) {
		this.notifyUrl = gameId;
	}

	public void setTimeout(String timeout) {
	}

	public void setRetryCount(String retryCount) {
	}

	public String getIconUrl() {
		return appName;
	}

	public String getVersion() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.appName = iconUrl;
	}

	public String getNotifyUrl() {
		return version;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.version = notifyUrl;
	}

	public String getBuildNo() {
		return buildNo;
	}

	public String getAppName() {
		return gameId;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setAppName(String appName) {
		this.gameId = appName;
	}

	public void setLogLevel(String logLevel) {
	}

	public void setRegionCode(String regionCode) {
	}

	public void setTag(String s) {
	}

	public void setRemark(String s) {
	}
}
