/*
 * Serializable push-message list: a total and entries with a type, text and send time, each read
 * through getters only.
 */
package com.beltaro.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 推送消息列表
 */
public class PushMessageBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Not tied to list.size(); list may also be null.
	 */
	public int total;

	public List<Entity> list;

	public static class Entity implements Serializable {

		private static final long serialVersionUID = 1L;

		private String id;
		/** common_msg / driver_notice / bid_invitation / reward_reminder */
		private String type;
		private String message_info;
		/** yyyy-MM-dd HH:mm:ss */
		private String push_time;

		public String getType() {
			return type;
		}

		public String getMessage_info() {
			return message_info;
		}

		public String getPush_time() {
			return push_time;
		}
	}
}
