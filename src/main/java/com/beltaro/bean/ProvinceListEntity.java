/*
 * Fixed table of single-character province prefixes for plate numbers, served from a private
 * static array.
 */
package com.beltaro.bean;

/**
 * 车牌号的省份简称
 */
public class ProvinceListEntity {

	private static final String[] PROVINCES = {"京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑", "湘",
			"皖", "鲁", "新", "苏", "浙", "赣", "鄂", "桂", "甘", "晋", "蒙", "陕", "吉", "闽", "贵", "粤",
			"青", "藏", "川", "宁", "琼"};

	private ProvinceListEntity() {
	}

	public static String[] getProvinceList() {
		// Returns the shared array itself, so writing into it changes it for every later caller.
		return PROVINCES;
	}
}
