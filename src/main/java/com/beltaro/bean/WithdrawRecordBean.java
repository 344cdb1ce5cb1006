/*
 * Serializable withdrawal history: a list of payment records with ids, amount, status, result
 * text, pay type and creation time, each read through getters.
 */
package com.beltaro.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 提现记录
 */
public class WithdrawRecordBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * No setter; stays null unless a deserializer fills it, so check before iterating.
	 */
	private List<PaysBean> pays;

	public List<PaysBean> getPays() {
		return pays;
	}

	public static class PaysBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private String trade_id;
		private String order_num;
		/**
		 * A money string; parse before summing records.
		 */
		private String order_money;
		/** post / all_success / pay_fail / paySuccess_verifyFail */
		private String order_status;
		/**
		 * Text that goes with order_status, useful when the status is a failure value such as
		 * pay_fail.
		 */
		private String result_desc;
		private String pay_type_cn;
		/** yyyy-MM-dd HH:mm:ss */
		private String create_time;

		public String getTrade_id() {
			return trade_id;
		}

		public String getOrder_num() {
			return order_num;
		}

		public String getOrder_money() {
			return order_money;
		}

		public String getOrder_status() {
			return order_status;
		}

		public String getResult_desc() {
			return result_desc;
		}

		public String getPay_type_cn() {
			return pay_type_cn;
		}

		public String getCreate_time() {
			return create_time;
		}
	}
}
