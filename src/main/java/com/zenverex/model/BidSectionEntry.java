/*
 * Public-field holder for a list response: errorCode, errorMessge and a Data object whose list
 * holds Entry items, each with string fields and a list of CarType records, all as non-static
 * Serializable inner classes.
 */
package com.zenverex.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
 * 招标区段列表
 */
public class BidSectionEntry implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public int errorCode;
	public String errorMessge;
	public Data data;
	/**
	 * isBidType starts false, and the outer class and each Entry carry separate flags; nothing in
	 * this class changes either one.
	 */
	public boolean isBidType = false;
	
	public class Data implements Serializable{
		private static final long serialVersionUID = 1L;
		public int total;
		/**
		 * list starts as an empty ArrayList, so it is non-null unless replaced, while car_type in
		 * each Entry starts null.
		 */
		public List<Entry> list = new ArrayList<Entry>();
		
		public class Entry implements Serializable{
			private static final long serialVersionUID = 1L;
			
			public String id;
			public String name;
			public String time_conflict;
			public String back_to_wearhouse;
			public String bid_type;
			public String work_day;
			public String work_start_date;
			public String work_start_time;
			public String bid;
			public String price;
			public String bid_desc;
			public String create_time;
			public String num_lowerprice;
			public String line_id;
			public String line_name;
			public String work_content;
			public String num_offer;
			public String end_bid;
			public String district_address;
			public String status;
			public List<CarType> car_type;
			public boolean isBidType = false;
			
			public class CarType implements Serializable{
				private static final long serialVersionUID = 1L;
				public String id;
				public String data_type;
				public String data_value;
				public String data_desc;
				public String display_order;
			}
		}
	}
	
	
	
}
