/*
 * Bean with private fields behind getters and setters for version data: version text, download
 * location, an int upgrade flag and an apk name. Unlike the other models, it is not Serializable.
 */
package com.zenverex.model;

public class VersionBean {
	
	/**
	 * 最新版本
	 */
	private String android_version;
	/**
	 * 下载地址
	 */
	private String android_download;
	/**
	 * 是否升级
	 */
	private int upgrade;
	
	private String apk_name;
	
	public String getApk_name() {
		return apk_name;
	}

	public void setApk_name(String apk_name) {
		this.apk_name = apk_name;
	}

	public String getAndroid_version() {
		return android_version;
	}

	public void setAndroid_version(String android_version) {
		this.android_version = android_version;
	}

	

	public String getAndroid_download() {
		return android_download;
	}

	public void setAndroid_download(String android_download) {
		this.android_download = android_download;
	}


	/**
	 * Returns 0 when setUpgrade was never called, since the field has no initializer.
	 */
	public int getUpgrade() {
		return upgrade;
	}

	public void setUpgrade(int upgrade) {
		this.upgrade = upgrade;
	}

	

	
}
