package com.beltaro.bean;

import java.io.Serializable;

/**
 * class name：TradeRecordDetailBean
 */
public class TradeRecordDetailBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public int total;
	public Info info;

	/**
	 * Inner class, so each Info drags the enclosing TradeRecordDetailBean into its serialized
	 * form.
	 */
	public class Info implements Serializable {

		private static final long serialVersionUID = 1L;

		public String id;
		public String transport_id;
		public String operator_uid;
		public String choose_bid_num;
		public String post_bid_num;
		public String work_start_time;
		public String date_time;
		public String business_name;
		public String warehouse_name;
		public String line_name;
		public String trade_money;
		public String to_uid;
		public String from_uid;
		public String d_money;
		public String trade_type_cn;
		public String bid_id;
		public String d_service_charge;
		public String trade_type;
		public String trade_time;
		public String trade_reason;
		public TransportInfo transport_info;

		/**
		 * Nested inner class: it holds its Info, which in turn holds the outer bean.
		 */
		public class TransportInfo implements Serializable {
			private static final long serialVersionUID = 1L;

			/**
			 * The ids are typed Integer in the comments but stored as Strings; parse them before
			 * numeric use.
			 */
			public String id; // Integer 路段id
			public String buid; // Integer 商家id
			public String wh_id; // Integer wh_id
			public String name; // string 路段名称
			public String work_start_time; // string 工作开始时间(updateWorkTime
											// 后端试用)
			public String status; // string 路段状态，
			public String complete_time; // string 送货完成时间
			public String bid_offer_id; // Integer 中标报价id
			public String expander_uid; // Integer 延撑者uid
			public String bid_id; // Integer 路段竞价id
			public String sign_time; // string 司机点击签收时间戳
			public String extend_work; // string 是否有临时延撑路段？0否，1是
			public String duid; // Integer 司机uid
			public String confirm_time; // string 商家点击签收时间戳
			/**
			 * Numbered from 0 here; TransportOrderBean.extend_status documents its own scale
			 * starting at 1, so do not share constants between the two.
			 */
			public String extend_status; // int 0表示接到任务,1表示到达,2
											// 表示装货,3表示正在运输,4表示送达,5暂停任务
			public String price; // int 中标价
			public String date_time; // int 中标时间
			public String is_extend; // string 路段是否临时延撑（临时延撑：0表示路段原始司机正常送，1表示有多个延撑路段，一个任务此字段都是1。相对应extend_work，任务有临时延撑路段）

		}
	}
}
