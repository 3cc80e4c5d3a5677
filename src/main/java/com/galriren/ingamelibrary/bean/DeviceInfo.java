/*
 * Describes the device through its language, id, model, brand, OS version, network type and screen
 * size, each kept as a string. It implements Serializable, and every stored field is a String, so
 * an instance can pass through Java serialization whole.
 */
package com.galriren.ingamelibrary.bean;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
	private String language;
	private String deviceId;
	private String deviceModel;
	private String deviceBrand;
	private String osVersion;
	private String networkType;
	private String screenSize;

	public String getDeviceBrand() {
		return deviceBrand;
	}

	/**
	 * setUserAgent, setAppVersion, setRootFlag, setIp, setMac, setCarrier and setTimeZone accept
	 * values but store none, so none of them can be read back.
	 */
	public void setUserAgent(String userAgent) {
	}

	public String getScreenSize() {
		return screenSize;
	}

	public void setDeviceBrand(String deviceBrand) {
		this.deviceBrand = deviceBrand;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setAppVersion(String appVersion) {
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setScreenSize(String screenSize) {
		this.screenSize = screenSize;
	}

	public String getNetworkType() {
		return networkType;
	}

	public void setRootFlag(String rootFlag) {
	}

	public String getLanguage() {
		return language;
	}

	public void setIp(String ip) {
	}


	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public void setMac(String mac) {
	}

	public void setCarrier(String carrier) {
	}

	public void setTimeZone(String timeZone) {
	}

	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}
}
