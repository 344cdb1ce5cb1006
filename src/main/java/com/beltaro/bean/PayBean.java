/*
 * Carries a single url string for a QR-code deposit payment.
 */
package com.beltaro.bean;

import java.io.Serializable;

/**
 * 押金二维支付支付信息
 */
public class PayBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String url;
}
