/*
 * Holds app details as eight string fields, each written through its own setter. Only the current
 * version and the download URL can be read back. Nothing is parsed or validated, so both getters
 * return null until their setter has been called.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class App implements Serializable {
	private String currentVersion;
	private String downloadUrl;
	private String interfaceVersion;
	private String key;
	private String minInterfaceVersion;
	private String minOsVersion;
	private String name;
	private String platform;

	public void setCurrentVersion(String currentVersion) {
		this.currentVersion = currentVersion;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public void setInterfaceVersion(String interfaceVersion) {
		this.interfaceVersion = interfaceVersion;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public void setMinInterfaceVersion(String minInterfaceVersion) {
		this.minInterfaceVersion = minInterfaceVersion;
	}
	public void setMinOsVersion(String minOsVersion) {
		this.minOsVersion = minOsVersion;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPlatform(String platform) {
		this.platform = platform;
	}
	/**
	 * Returned exactly as set; since the version is text, any ordering or comparison of versions
	 * is left to the caller.
	 */
	public String getCurrentVersion() {
		return currentVersion;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
}
