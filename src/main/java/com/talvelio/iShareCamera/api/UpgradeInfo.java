/*
 * Result of DeviceApi.checkUpgrade: available tells whether the server offered an upgrade, and
 * only then are version and kVersion filled; otherwise both stay empty strings.
 */
package com.talvelio.iShareCamera.api;

public class UpgradeInfo {
	private String version="";
	private String kVersion="";
	private boolean available=false;
	
	final DeviceApi apis;
	
	public UpgradeInfo(DeviceApi api){
		this.apis=api;
		this.available=false;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setKVersion(String kVersion) {
		this.kVersion = kVersion;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	public boolean isAvailable() {
		return available;
	}

	public String getVersion() {
		return version;
	}

	public String getKVersion() {
		return kVersion;
	}
}
