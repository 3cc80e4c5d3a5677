/*
 * Records one order: its id, product id, sign string and payload, plus a paid flag. All of them
 * are set and read through plain accessors with no checks.
 */
package com.galriren.ingamelibrary.bean;

public class OrderInfo {
    String orderId;
    String productId;
    String sign;
    /**
     * Starts false for a new instance until setPaid(true) is called.
     */
    boolean paid;
    String payload;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
