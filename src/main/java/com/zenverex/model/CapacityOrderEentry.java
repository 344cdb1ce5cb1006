/*
 * Public-field holder for a list response: errorCode, errorMessge and a Data object with a total
 * count and a list of Entry records of string fields, nested as non-static Serializable inner
 * classes.
 */
package com.zenverex.model;

import java.io.Serializable;
import java.util.List;

/*
 * 运能投标订单列表
 */
public class CapacityOrderEentry implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public int errorCode;
	public String errorMessge;
	public Data data;
	
	public class Data implements Serializable{
		private static final long serialVersionUID = 1L;
		public int total;
		/**
		 * list has no initializer, so it stays null until assigned, and nothing here ties total to
		 * its size.
		 */
		public List<Entry> list;
		
		public class Entry implements Serializable{
			private static final long serialVersionUID = 1L;
			
			public String id;
			public String status;
			public String bid_offer_id;
			public String manager_name;
			public String contact_name;
			public String reserve_phone;
			public String contact_phone;
			public String name;
			public String date_time;
			public String work_start_time;
			public String bid_id;
			public String instruction;
			public String remain_time;
			public String extend_work;
			public String extend_status;
			public String sign_time;
			public String continue_day;
			public String district_address;
			public String coordinate;
		}
	}
	
	
	
}
