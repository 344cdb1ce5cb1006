/*
 * Holds a count and an initially empty list of bid descriptions, each tied to a driver uid and a
 * save time.
 */
package com.beltaro.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取报价详情
 */
public class BidDescBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public int total;

    public List<Entry> list = new ArrayList<>();

    /**
     * As a non-static inner class, each Entry needs an enclosing BidDescBean to be created, and
     * serializing one also writes that outer object.
     */
    public class Entry implements Serializable {

        private static final long serialVersionUID = 1L;
        
        public String driver_uid;
        public String bid_desc;
        public String save_time;
        public String id;
        
    }
}
