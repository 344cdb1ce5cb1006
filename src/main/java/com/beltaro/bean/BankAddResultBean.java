/*
 * Serializable holder for a card lookup reply. Only the nested bank_info and its issuer name are
 * kept, and both are exposed through getters with no setters.
 */
package com.beltaro.bean;

import java.io.Serializable;

/**
 * 银行卡卡bin查询结果
 */
public class BankAddResultBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private BankInfo bank_info;

	/**
	 * No setter exists, so this is null unless a deserializer filled it.
	 */
	public BankInfo getBank_info() {
		return bank_info;
	}

	public static class BankInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		/** 发卡行名称 */
		private String iss_name;

		public String getIss_name() {
			return iss_name;
		}
	}
}
