/*
 * Public-field search reply; count and datas are set separately, so nothing keeps count equal to
 * datas.size().
 */
package com.beltaro.bean;

import java.util.List;

/**
 * 云图数据列表的查询结果。status 1 为成功
 */
public class YuntuSearchBean {

	public int status;

	public String info;

	public int count;

	public List<Data> datas;

	public static class Data {
		public String _id;
		public String _name;
		/** 经度,纬度 */
		public String _location;
		public String _address;
		public String transport_status;
	}
}
