/*
 * Wraps a WeChat Pay order response whose six fields, including noncestr, timestamp and sign, are
 * all unchecked strings.
 */
package com.beltaro.bean;

import java.io.Serializable;

public class WeChatPayOrderInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public Response response;

    /**
     * Static and Serializable, so a Response can be built or stored without an outer instance.
     */
    public static class Response implements Serializable {

        private static final long serialVersionUID = 1L;

        public String appid;
        public String partnerid;
        public String prepayid;
        public String noncestr;
        public String timestamp;
        public String sign;

    }
}
