/*
 * Holds a count and a list of road-section bid entries; each Entity keeps the section's schedule,
 * route, price and bid statistics as strings, plus a list of load types and one boolean. The
 * nested classes are static, so entries and their CarType items can be built and serialized
 * without an outer instance.
 */
package com.beltaro.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * class name：BidSectionBean info：新模式的分路段竞标的信息
 */
public class BidSectionBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public int total;
	/**
	 * Starts as an empty list, so callers can iterate it before any data is set; it stays non-null
	 * unless replaced.
	 */
	public List<Entity> list = new ArrayList<BidSectionBean.Entity>();

	public static class Entity implements Serializable {

		private static final long serialVersionUID = 1L;

		/** 是否可回仓库,0-不回，1-回 */
		public String back_to_warehouse;
		/** 路段id */
		public String id;
		public String bid;
		public String bid_create_time;
		public String name;
		/** 线路名称 */
		public String line_name;
		/** 地址 */
		public String district_address;
		/** 此路段任务的竞价截止时间 */
		public String end_bid;
		/** 路段数量 */
		public String stations_num;
		/** 写入时间 */
		public String create_time;
		/** 路段最大数量 */
		public String stations_max_num;
		/** 指导价 */
		public String price;
		/** 总距离 */
		public String total_distance;
		/** 任务说明 */
		public String instruction;
		public String bid_desc;
		/** 替班交货 */
		public String alternate_delivery;
		/** 竞标状态  */
		public String status;
		/** 联系人姓名  */
		public String contact_name;
		/** 线路id */
		public String line_id;
		/** 仓库运营人员姓名  */
		public String operater_name;
		/** 竞标总数  */
		public String num_offer;
		/** 低于标价竞标数  */
		public String num_lowerprice;
		/** 工作日期  */
		public String work_start_date;
		/** 报价类型  */
		public String bid_type;
		/** 是否满路段数  */
		public String is_fixed_station_num;
		/** 工作时间  */
		public String work_start_time;
		/** 竞标任务状态显示 */
		public String bid_status_str;
		/** 载重-Json */
		public List<CarType> car_type;
		/** 工作天数  */
		public String work_day;
		/** 任务内容 */
		public String work_content;
		/** 允许工作最大总路程  */
		public String total_distance_max;
		/** 允许的竞价时间  */
		public String bytime;
		/** 货物名称  */
		public String goods;
		/** 是否有冲突的任务 true有，false没有 */
		public String time_conflict;
		/** 联系人电话  */
		public String contact_phone;
		/** 运营人员电话  */
		public String operater_phone;
		/**
		 * Unlike the other fields this is a camelCase primitive, so it is false unless something
		 * sets it.
		 */
		public boolean isBidType = false;

		/**
		 * Has the same five string fields as BidSectionDetailBean.Line.CarType but is a separate
		 * type, so values cannot pass between the two without copying.
		 */
		public static class CarType implements Serializable {
			private static final long serialVersionUID = 1L;
			public String id;
			public String data_value;
			public String data_type;
			public String data_desc;
			public String display_order;
		}
	}
}
