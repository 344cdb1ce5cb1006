/*
 * Holds a count and an initially empty list of bid entries, each flattening a driver's profile,
 * vehicle and quoted price into string fields.
 */
package com.beltaro.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取报价信息
 * 
 */
public class BidPriceInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public int total;

	public List<Entry> list = new ArrayList<BidPriceInfoBean.Entry>();

	/**
	 * Entry is a non-static inner class, so it keeps a reference to the BidPriceInfoBean that
	 * created it.
	 */
	public class Entry implements Serializable, Comparable<Entry> {
		private static final long serialVersionUID = 1L;

		public String address;
		public String age;
		public String alternate_phone;
		public String avatar;
		public String bid;
		public String bid_desc;
		public String bid_type;
		public String car_num;
		public String car_type;
		public String car_type_name;
		public String create_time;
		public String curriculum_vitae;
		public String id;
		public String id_num;
		public String image_car;
		public String image_car_id;
		public String image_id;
		public String image_driver_id;
		public String is_auth;
		public String phone_num;
		public String register_time;
		public String seller_id;
		public String status;
		public String true_name;
		public String uid;
		public String driver_uid;
		public String district_id;
		public String email;
		public String gender;
		public String price;
		public String work_type;
		public String driver_num;

		/** 文员名称 */
		public String work_type_name;

		/**
		 * 所有条目视为相等
		 */
		@Override
		public int compareTo(Entry another) {
			// id.equals runs before either branch returns, so this entry's id must not be null or
			// a NullPointerException is thrown; because both branches give 0, a stable sort such
			// as Collections.sort leaves the list in its incoming order.
			if (id.equals(another.id)) {
				return 0;
			} else {
				return 0;
			}
		}

	}
}
