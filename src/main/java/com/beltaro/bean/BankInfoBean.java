/*
 * Serializable wallet record: an outer wrapper holding one Info, whose string fields carry
 * balances and the bound card's details. Every field of Info has only a getter, so the values are
 * whatever the deserializer set.
 */
package com.beltaro.bean;

import java.io.Serializable;

/**
 * 钱包及绑定的银行卡信息
 */
public class BankInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Public and possibly null; reading info.getAmount() without checking throws
	 * NullPointerException.
	 */
	public Info info;

	public static class Info implements Serializable {

		private static final long serialVersionUID = 1L;

		/** 余额 */
		private String amount;
		/**
		 * Money values are strings, so they must be parsed before any arithmetic, and a null or
		 * blank value must be handled.
		 */
		private String frozen_money;
		private String withdraw_money;
		/** 持卡人姓名，未绑卡时为空 */
		private String card_name;
		private String card_num;
		/**
		 * Card fields are meaningful only when card_status is "binded"; compare it with equals,
		 * not ==.
		 */
		private String card_bank;
		private String card_district;
		private String id_num;
		private String reserve_phone;
		/** binded-已绑定 */
		private String card_status;

		public String getAmount() {
			return amount;
		}

		public String getFrozen_money() {
			return frozen_money;
		}

		public String getWithdraw_money() {
			return withdraw_money;
		}

		public String getCard_name() {
			return card_name;
		}

		public String getCard_num() {
			return card_num;
		}

		public String getCard_bank() {
			return card_bank;
		}

		public String getCard_district() {
			return card_district;
		}

		public String getId_num() {
			return id_num;
		}

		public String getReserve_phone() {
			return reserve_phone;
		}

		public String getCard_status() {
			return card_status;
		}
	}
}
