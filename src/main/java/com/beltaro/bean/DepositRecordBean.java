/*
 * Holds the deposit state after payment: overall status, detail and code strings, and a list of
 * log entries, each recording one money movement with its payer and operator.
 */
package com.beltaro.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 提交押金成功后的信息
 */
public class DepositRecordBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public int total;

	/** 交押金的总状态 */
	public String status;

	public String detail;

	public String code;

	/**
	 * No initializer, so logs is null until set.
	 */
	public List<LogEntry> logs;

	public static class LogEntry implements Serializable {

		private static final long serialVersionUID = 1L;

		public String id;

		public String type;

		public String money;

		public String pay_type;

		public String intro;

		public String operator_uid;

		public String uid;

		public String true_name;

		public String phone_num;

		public String create_time;

	}
}
