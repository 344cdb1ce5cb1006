/*
 * Carries the startup data: a force-margin flag, a start image and a nested version block whose
 * app part describes the latest installable and patch releases. All fields are private behind
 * plain getters and setters, and the nested VersionBean and AppBean are static and Serializable
 * with serialVersionUID 1, so the tree serializes as one object. Nested objects start null, so
 * getVersion().getApp() must be null-checked at each step.
 */
package com.beltaro.bean;

import java.io.Serializable;

/**
 * ClassName: DefaultInfoBean <br/>
 * Function: 默认启动界面数据
 */
public class DefaultInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 强制交保证金
	 */
	private String force_margin;
	/**
	 * This is the nested DefaultInfoBean.VersionBean, not com.beltaro.bean.VersionBean; the two
	 * are unrelated types with different fields.
	 */
	private VersionBean version;
	private String start_img;

	/**
	 * Getters and setters here do no checking or conversion; every flag stays the raw string that
	 * was set.
	 */
	public String getForce_margin() {
		return force_margin;
	}

	public void setForce_margin(String force_margin) {
		this.force_margin = force_margin;
	}

	public VersionBean getVersion() {
		return version;
	}

	public void setVersion(VersionBean version) {
		this.version = version;
	}

	public String getStart_img() {
		return start_img;
	}

	public void setStart_img(String start_img) {
		this.start_img = start_img;
	}

	/**
	 * Shares its simple name with com.beltaro.bean.VersionBean; inside this file the name means
	 * this nested class.
	 */
	public static class VersionBean implements Serializable {
		private static final long serialVersionUID = 1L;

		private String post_control;
		/** 是否开启货损计算器 0= 不开启 1=开启 */
		private String compensate;
		/**
		 * app is null until set, so callers reading release details must check it as well as
		 * version.
		 */
		private AppBean app;

		public String getPost_control() {
			return post_control;
		}

		public void setPost_control(String post_control) {
			this.post_control = post_control;
		}

		public String getCompensate() {
			return compensate;
		}

		public void setCompensate(String compensate) {
			this.compensate = compensate;
		}

		public AppBean getApp() {
			return app;
		}

		public void setApp(AppBean app) {
			this.app = app;
		}

		public static class AppBean implements Serializable {
			private static final long serialVersionUID = 1L;
			/**
			 * android_version : 当前最新版本(versionName)
			 * android_download : 安装包下载地址
			 * desc : 新版发布说明
			 * apk_name : 安装包名称
			 * upgrade : 是否需要更新(0: 不更新, 1: 强制更新)
			 * patch_version : 当前补丁包的最新版本号(versionName)
			 * patch_url : 补丁包下载地址
			 */

			private String android_version;

			private String android_download;

			private String desc;
			private String apk_name;
			/**
			 * An int, so when never set it reads 0, which the block comment above maps to no
			 * update; only 1 means a forced update.
			 */
			private int upgrade;

			/**
			 * patch_version and patch_url describe a patch package separately from the full apk
			 * fields above and have their own accessors.
			 */
			private String patch_version;
			private String patch_url;

			public String getPatch_version() {
				return patch_version;
			}

			public void setPatch_version(String patch_version) {
				this.patch_version = patch_version;
			}

			public String getPatch_url() {
				return patch_url;
			}

			public void setPatch_url(String patch_url) {
				this.patch_url = patch_url;
			}

			public String getDesc() {
				return desc;
			}

			public void setDesc(String desc) {
				this.desc = desc;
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

			public String getApk_name() {
				return apk_name;
			}

			public void setApk_name(String apk_name) {
				this.apk_name = apk_name;
			}

			public int getUpgrade() {
				return upgrade;
			}

			public void setUpgrade(int upgrade) {
				this.upgrade = upgrade;
			}

			/**
			 * Builds a log string from four fields only; desc, patch_version and patch_url are
			 * left out. A fresh AppBean gives android_version:null  android_download:null
			 * apk_name:null  upgrade:0, since StringBuilder appends a null string as the text
			 * null.
			 */
			@Override
			public String toString() {
				StringBuilder sb = new StringBuilder();
				sb.append("android_version:").append(android_version).append("  ");
				sb.append("android_download:").append(android_download).append("  ");
				sb.append("apk_name:").append(apk_name).append("  ");
				// No separator follows upgrade, so the output ends with the number.
				sb.append("upgrade:").append(upgrade);
				return sb.toString();
			}
		}
	}
}
