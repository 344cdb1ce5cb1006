/*
 * Holds a trade history page: a count, an int total amount and a list of Entity records. Each
 * Entity keeps its fields private and exposes one getter and setter per field, with no validation;
 * every value except sort is a string.
 */
package com.beltaro.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 获取交易记录
 */
public class TradeRecordBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public int total;
	/**
	 * An int, while each entry's trade_money is a string, so comparing them needs conversion.
	 */
	public int total_amount;
	/**
	 * No initializer: list is null until set.
	 */
	public List<Entity> list;

	/**
	 * A non-static inner class, so an Entity can only be created through an enclosing
	 * TradeRecordBean, and serializing one also writes that outer object.
	 */
	public class Entity implements Serializable {
		private static final long serialVersionUID = 1L;

		private String id;// 交易id
		private String trade_type;// 交易类型
		private String from_uid;// 付款uid
		private String to_uid;// 领款uid
		private String bid_id; // 路段id
		private String operator_uid;// 运营人员uid
		private String trade_time;// 交易发生时间
		private String trade_reason;// 交易原因
		private String status;// 状态
		private String line_name;// 线路名
		private String name;// 路段名
		private String trade_money;// 交易金额
		private String date_time;// 决标时间
		/**
		 * Primitive int, so an unset sort reads 0.
		 */
		private int sort;// 排序
		private String work_start_time;// 路段开始时间
		private String trade_type_cn;
		private String d_money; // 收费

		/**
		 * Accessors are listed in a different order from the fields; each simply reads or writes
		 * its matching field.
		 */
		public String getD_money() {
			return d_money;
		}

		public void setD_money(String d_money) {
			this.d_money = d_money;
		}

		public String getTrade_type_cn() {
			return trade_type_cn;
		}

		public void setTrade_type_cn(String trade_type_cn) {
			this.trade_type_cn = trade_type_cn;
		}

		public String getWork_start_time() {
			return work_start_time;
		}

		public void setWork_start_time(String work_start_time) {
			this.work_start_time = work_start_time;
		}

		public String getDate_time() {
			return date_time;
		}

		public void setDate_time(String date_time) {
			this.date_time = date_time;
		}

		public String getLine_name() {
			return line_name;
		}

		public void setLine_name(String line_name) {
			this.line_name = line_name;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getFrom_uid() {
			return from_uid;
		}

		public void setFrom_uid(String from_uid) {
			this.from_uid = from_uid;
		}

		public String getTo_uid() {
			return to_uid;
		}

		public void setTo_uid(String to_uid) {
			this.to_uid = to_uid;
		}

		public String getBid_id() {
			return bid_id;
		}

		public void setBid_id(String bid_id) {
			this.bid_id = bid_id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getTrade_type() {
			return trade_type;
		}

		public void setTrade_type(String trade_type) {
			this.trade_type = trade_type;
		}

		public String getTrade_reason() {
			return trade_reason;
		}

		public void setTrade_reason(String trade_reason) {
			this.trade_reason = trade_reason;
		}

		public String getTrade_money() {
			return trade_money;
		}

		public void setTrade_money(String trade_money) {
			this.trade_money = trade_money;
		}

		public String getOperator_uid() {
			return operator_uid;
		}

		public void setOperator_uid(String operator_uid) {
			this.operator_uid = operator_uid;
		}

		public String getTrade_time() {
			return trade_time;
		}

		public void setTrade_time(String trade_time) {
			this.trade_time = trade_time;
		}

		/**
		 * Returns the primitive, so unlike the string getters there is no null case for sort.
		 */
		public int getSort() {
			return sort;
		}

		public void setSort(int sort) {
			this.sort = sort;
		}

	}
}
