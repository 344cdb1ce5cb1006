/*
 * Returns an upload result: info with an image_url and an avatar string, plus a count.
 */
package com.beltaro.bean;

import java.io.Serializable;

/**
 * class name：UploadFileBean
 */
public class UploadFileBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public Info info;
	public int total;

	/**
	 * Info is Serializable without its own serialVersionUID, so the JVM computes one from its
	 * members.
	 */
	public static class Info implements Serializable {
		public String image_url;

		private String avatar;

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}
	}
}
