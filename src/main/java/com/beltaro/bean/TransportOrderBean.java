/*
 * Lists the user's waybills: a count and a list of Entity records with schedule, contact, price,
 * receipt and extension data, mostly as strings.
 */
package com.beltaro.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的运单
 */
public class TransportOrderBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public int total;
    /**
     * No initializer: list is null until set.
     */
    public List<Entity> list;

    /**
     * Non-static inner class: each Entity needs an enclosing TransportOrderBean and brings it
     * along when serialized.
     */
    public class Entity implements Serializable {
        private static final long serialVersionUID = 1L;

        public String id;
        public String bid_id;
        public String bid_offer_id;
        public String remain_time;
        public String receipt;
        public String receipt_image;
        public String status;
        public String name;
        public String date_time;
        public String date_time_origin;
        public String signed_time;
        /**
         * The only boolean here, defaulting to false; it is spelled hasCapcityOrder and must be
         * referenced that way.
         */
        public boolean hasCapcityOrder;
        public String contact_name;
        public String instruction;
        public String alternate_delivery;
        public String district_address;
        public String coordinate;
        public String work_start_time;
        public String price;
        public String work_start_date;
        public String reserve_phone;
        public String manager_name;
        public String contact_phone;
        public String line_name;
        public String extend_work;     //是否有延撑工作
        public String extend_status;   // 延撑路段状态，1、接到任务，2、到达，3、装货，4、正在运输 5、送达
        public String cod_money;       //代收货款，司机卸货时代收的款
        public String cod;             //是否收货款
        public String continue_day;    //  延撑路段的天数
        public String is_extend;       //  原始路段是否是延撑路段 0= 否 1=是
    }
}
