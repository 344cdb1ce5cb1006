/*
 * Tree of public-field holders for one detailed response: errorCode and errorMessge sit beside a
 * Data object, whose Info carries the item's string fields plus an image list, a Warehouse and a
 * Line that in turn holds Station and CarType lists. Every nested class is a non-static inner
 * class, so an instance can only be created through an enclosing instance, and serializing it also
 * writes that enclosing object. That works only because each level implements Serializable. No
 * field has an initializer, so objects and lists stay null until filled.
 */
package com.zenverex.model;

import java.io.Serializable;
import java.util.List;

/*
 * 招标区段详情
 */
public class BidSectionDetailEntry implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public int errorCode;
	public String errorMessge;
	public Data data;
	
	public class Data implements Serializable{
		private static final long serialVersionUID = 1L;
		public int total;
		public Info info;
		
		public class Info implements Serializable{
			private static final long serialVersionUID = 1L;
			
			public String id;
			public String seller;
			public String name;
			public String bid_type_name;
	        public String carrying_degree;
	        public String work_day;
	        public String work_start_date;
	        public String work_start_time;
	        public String need_cart;
	        public String back_to_warehouse;
	        public String remove_site;
	        public String time_conflict;
	        public String bytime;
	        public String work_content;
	        public String work_require;
	        public String cod;
	        public String term;
	        public String limitation;
	        public String status;
	        public String num_offer;
	        public String create_time;
	        public String end_bid;
	        public String bid_type;
	        public String line_id;
	        public String benefit;
	        /**
	         * can_changeprice is the one int in Info, so it reads 0 until set, while the string
	         * fields read null.
	         */
	        public int can_changeprice;
	        
	        /**
	         * images, station and car_type start with no list, so callers must check for null
	         * before iterating.
	         */
	        public List<String> images;
	        public Warehouse warehouse;
	        /**
	         * Despite its plural name, lines holds a single Line, not a list.
	         */
	        public Line lines;
	        
	        public class Warehouse implements Serializable{
	        	private static final long serialVersionUID = 1L;
	        	public String id;
	        	public String contact_name;
	        	public String contact_phone;
	        	public String reserve_phone;
	        	public String district_id;
	        	public String district_address;
	        	public String coordinate;
	        	public String remark;
	        	public String name;
	        	public String wh_service_type;
	        	public String manager_name;
	        	public String distance;
	        	public String buid;
	        }
	        
	        public class Line implements Serializable{
	        	private static final long serialVersionUID = 1L;
	        	public String id;
	        	public String wh_id;
	        	public String name;
	        	public String car_type_remark;
	        	public String total_distance;
	        	public String instruction;
	        	public List<Station> station;
	        	public List<CarType> car_type;
	        	
	        	public class Station implements Serializable{
	        		private static final long serialVersionUID = 1L;
	        		public String distance;
	        		public String contact_phone;
	        		public String district_id;
	        		public String district_address;
	        		public String station_coordinate;
	        	}
	        	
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
	
	
	
}
