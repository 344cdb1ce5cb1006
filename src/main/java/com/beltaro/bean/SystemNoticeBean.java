/*
 * Only the nested SystemNotice is Serializable; the outer holder is not.
 */
package com.beltaro.bean;

import java.io.Serializable;

/**
 * 系统信息
 */
public class SystemNoticeBean {

	public int total;
	public SystemNotice sys_notice;

	public static class SystemNotice implements Serializable {

		private static final long serialVersionUID = 1L;

		public String id;

		public String message_info;

		public String uid;

		public int end_time;

		/**
		 * hasRead starts false and nothing in this class changes it.
		 */
		public boolean hasRead = false;
	}
}
