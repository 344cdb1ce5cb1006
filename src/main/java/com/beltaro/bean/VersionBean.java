/*
 * Holds a version record: info with android version, download, apk name and an int upgrade flag,
 * plus a count; Info is non-static.
 */
package com.beltaro.bean;

import java.io.Serializable;

public class VersionBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public class Info implements Serializable {
		public String android_version;
		public String android_download;
		public String apk_name;
		public int upgrade;
	}

	public Info info;
	public int total;
}
