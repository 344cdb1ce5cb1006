/*
 * Describes one road-section bid in full: Info holds the section's terms, flags, load ranges,
 * award amounts, the driver's own offer, and a Line with its car types, delivery stations and
 * warehouse. Nearly every value is a string, so 0/1 flags and amounts must be parsed by the
 * caller; can_changeprice is the one int. Every nested class is static and Serializable with
 * serialVersionUID 1, so the whole tree serializes as a unit. Nested lists and objects have no
 * initializer and start null.
 */
package com.beltaro.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 竞标分路段详情
 * 
 */
public class BidSectionDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public int total;

	/**
	 * A single Info object rather than a list, although total is also present; code reading the
	 * details should null-check info first.
	 */
	public Info info;

	public static class Info implements Serializable {

		private static final long serialVersionUID = 1L;

		public String id;
		/**
		 * The only int in Info, so when never set it reads 0, which its comment maps to price
		 * changes not being allowed.
		 */
		public int can_changeprice;// 是否可以修改报价 0-不可以，1-可以
		public Line line_info;
		public String name;
		public String bid_type;// 自己的竞价类型
		public String bid_type_name; // 自己的竞价类型名称
		public String seller;
		public String buid;
		public String alternate_delivery;
		public String back_to_warehouse;
		public String instruction;
		public String term;
		public String goods;
		public String total_distance;
		public String bytime;
		public String work_day;
		public String benefit;
		public String stations_num;
		public String total_distance_max;
		public String stations_max_num;
		public String need_cart;
		/** 是否可回仓库查货 0-不可以，1-可以 */
		public String back_to_check_goods;
		/** 是否送货查货 0-不可以，1-可以 */
		public String delivery_check_goods;
		/** 回仓卸货  0-不回，1-回*/
		public String unload_van;
		/** 回仓提货 0-不需要，1-需要 */
		public String load_van;
		/** 司机卸货 0-不需要，1-需要 */
		public String driver_load_unload_van;
		public String end_bid;
		/** 工作要求 */
		public String work_require;
		public String sorting;
		/** 搬运程度描述 */
		public String carrying_desc;
		/** 搬运程度类型 0-临时任务，1-长期任务 */
		public String carrying_degree;
		public String meal;
		/** 当工作日期与其它路段工作日期有冲突时,返回 true,否则返回false */
		public String time_conflict;
		/** 工作开始日期 */
		public String work_start_date;
		/** 工作开始时间 */
		public String work_start_time;
		/** 货物说明 */
		public String goods_num;
		/** 货物说明的范围 */
		public String goods_num_max;
		/** 载重 */
		public String carload_weight;
		/**
		 * Upper end of a range paired with carload_weight, the way goods_num_max pairs with
		 * goods_num; carload_size_max and expect_money_max follow the same pattern.
		 */
		public String carload_weight_max;
		/** 体积 */
		public String carload_size;
		public String carload_size_max;
		/** 其它载重描述 */
		public String other_carload_desc;
		/** 报酬范围 */
		public String expect_money;
		public String expect_money_max;
		/** 其他线路报酬描述 */
		public String other_benefit_desc;
		/** 回仓任务描述 */
		public String back_to_warehouse_desc;
		/** 其它送货说明 */
		public String other_trans_desc;
		/**
		 * A list of image strings with no initializer; suffer_list below is the same, so both need
		 * a null check before iterating.
		 */
		public List<String> images;

		/** 竞价状态0-结束竞价或取消竞价，1-可以进入竞价，3-结束竞价但是任务未撤销 */
		public String status;
		/** 参与竞标的司机数量 */
		public String num_offer;
		public String pos;
		public String d_service_charge;
		/** 是否收回执 */
		public String receipt;
		/** 回执姓名 */
		public String receipt_name;
		/** 回执电话 */
		public String receipt_phone;
		public String cod;
		/** 是否支持现金赔付 */
		public String cod_cash;
		/** 代收货款金额 */
		public String cod_money;
		/** 是否敲门 */
		public String outdoor_bytime;
		public String bytime_cn;
		/** 司机应聘信息 */
		public OfferBided my_offer;
		public String warehouse_id;
		/** 是否不需要制服 0-需要制服 1-不需要 */
		public String need_uniform;
		/**
		 * The neighbouring need_* comments use 0 for required and 1 for not required, the reverse
		 * of the 0-no, 1-yes flags above; need_train has no such comment, so its encoding is not
		 * stated here.
		 */
		public String need_train;
		/** 是否需要灭火器 0-需要 1-不需要 */
		public String need_extinguisher;
		/** 是否需要舱门锁 0-需要 1-不需要 */
		public String need_lock;
		/** 是否需要拆车围栏 0-需要 1-不需要 */
		public String need_coaming;
		/** 是否不需要兼职 0-需要 1-不需要 */
		public String need_parttimer;
		/** 路段取消过的司机 */
		public String remove_site;
		public String limitation;
		public List<String> suffer_list;
		public String create_time;
		/** 回仓服务费 */
		public String award_road_cost;
		/** 停车费 */
		public String award_stop_cost;
		/** 餐费 */
		public String award_meal_money;
		/** 鼓励金 */
		public String award_generalize;
		/** 材料费 */
		public String award_oil_cost;
		/** 一天路段以上的服务费 */
		public String award_beyond_service;
		/** 多装货的每件奖励 */
		public String award_goods_num;
		/** 延撑路段的每路段奖励 */
		public String award_station_num;
		/** 超时奖励金(优惠金) */
		public String award_overtime;
		/** 表现奖励金(优惠金) */
		public String award_good_behavior;

		/**
		 * Line groups the route's car types, its list of delivery stations and its warehouse; each
		 * station holds per-stop receiver, load and location data.
		 */
		public static class Line implements Serializable {
			private static final long serialVersionUID = 1L;

			public String id;
			public String name;
			public String wh_id;
			public String car_type_remark;
			public String is_fixed_station_num;

			public List<CarType> car_types;
			public List<Station> stations;
			public Warehouse warehouse;

			/**
			 * Same five fields as BidSectionBean.Entity.CarType but a separate type.
			 */
			public static class CarType implements Serializable {

				private static final long serialVersionUID = 1L;

				public String id;
				public String data_value;
				public String data_type;
				public String data_desc;
				public String display_order;
			}

			public static class Station implements Serializable {

				private static final long serialVersionUID = 1L;

				public String receive_name;
				public String receive_phone;
				public String alternative_phone;
				public String carload_weight;
				public String goods_num;
				public String carload_size;
				public String district_id;
				public String district_address;
				/**
				 * Location as a StationCoordinate with separate x_axis and y_axis strings, whereas
				 * Warehouse.coordinate is one string.
				 */
				public StationCoordinate station_coordinate;

				public static class StationCoordinate implements Serializable {

					private static final long serialVersionUID = 1L;
					public String x_axis;
					public String y_axis;

				}
			}

			/**
			 * Warehouse carries distance and wh_service_type as strings as well, so any numeric
			 * use needs parsing.
			 */
			public static class Warehouse implements Serializable {
				private static final long serialVersionUID = 1L;
				public String id;
				public String name;
				public String buid;
				public String contact_name;
				public String contact_phone;
				public String reserve_phone;
				public String coordinate;
				public String district_id;
				public String district_address;
				public String distance;
				public String manager_name;
				public String remark;
				public String wh_service_type;
			}
		}

		/**
		 * OfferBided holds one offer from this driver on the section: price, description, status
		 * and limitation, all strings.
		 */
		public static class OfferBided implements Serializable {

			private static final long serialVersionUID = 1L;

			public String id;
			public String bid;
			public String driver_uid;
			public String price;
			public String bid_desc;
			public String create_time;
			public String status;
			public String limitation;
		}
	}
}
