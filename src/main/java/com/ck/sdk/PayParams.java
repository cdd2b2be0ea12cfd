/*
 * Mutable holder of payment fields, filled through setters before a purchase. Nothing is validated
 * or defaulted, so unset strings stay null and price stays 0.
 */
package com.ck.sdk;

/** 支付参数，价格单位为分 */
public class PayParams {
    private String productId;
    /**
     * Example: a price of 6.00 is set as 600. Being an int, it cannot hold more than 2147483647.
     */
    private int price;
    private String productName;
    private String productDesc;
    private String currency;
    private String extension;
    private String payNotifyUrl;
    private String orderID;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }
}
