/*
 * Mutable serializable carrier that the registration steps fill field by field and pass on. Being
 * Serializable lets it be put in an Intent or Bundle. It has no validation, so any field may still
 * be null when a later step reads it.
 */
package com.beltaro.bean;

import java.io.Serializable;

/**
 * 注册时各步骤之间传递的资料
 */
public class RegisterBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Check it with Utils.checkPhoneNum before storing when it comes from user input.
	 */
	private String phoneNum;
	private String password;
	private String checkCode;
	private String idNum;
	private String name;
	/**
	 * The shown district text, while adcode and districtId below are codes set separately.
	 */
	private String driverDistrict;
	private String sellerId;
	/**
	 * Set with its own setter; nothing keeps it consistent with driverDistrict or districtId.
	 */
	private String adcode;
	/**
	 * Another district identifier, also independent of the two fields above.
	 */
	private String districtId;

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getCheckCode() {
		return checkCode;
	}

	public void setCheckCode(String checkCode) {
		this.checkCode = checkCode;
	}

	public String getIdNum() {
		return idNum;
	}

	public void setIdNum(String idNum) {
		this.idNum = idNum;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDriverDistrict() {
		return driverDistrict;
	}

	public void setDriverDistrict(String driverDistrict) {
		this.driverDistrict = driverDistrict;
	}

	public String getSellerId() {
		return sellerId;
	}

	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}

	public String getAdcode() {
		return adcode;
	}

	public void setAdcode(String adcode) {
		this.adcode = adcode;
	}

	public String getDistrictId() {
		return districtId;
	}

	public void setDistrictId(String districtId) {
		this.districtId = districtId;
	}
}
