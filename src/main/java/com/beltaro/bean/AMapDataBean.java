/*
 * Plain public-field holder with no logic; callers read status before using _id.
 */
package com.beltaro.bean;

/**
 * 云图数据的增、改、删结果。status 1 为成功
 */
public class AMapDataBean {

	public int status;

	public String info;

	/** 新建数据的id */
	public String _id;
}
