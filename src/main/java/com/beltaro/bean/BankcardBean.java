/*
 * Carries one bank card's holder name, card number, ID number, reserved phone, bank name and
 * opening district, all as plain strings.
 */
package com.beltaro.bean;

import java.io.Serializable;

public class BankcardBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name;// 银行卡持有人姓名
	public String bankcardNum;// 银行卡号
	public String idNum;// 身份证号码
	public String reservePhone;// 银行卡预留手机号
	public String bankName;// 银行名称
	public String cardDistrict;// 开户地
}
