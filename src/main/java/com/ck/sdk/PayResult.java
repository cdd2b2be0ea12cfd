/*
 * Immutable pair of product id and order id, passed to ICKSDKListener.onPayResult. toString is its
 * only accessor, for example PayResult{productId=gem1, orderId=42}.
 */
package com.ck.sdk;

/** 支付结果 */
public class PayResult {
    private final String productId;
    private final String orderId;

    public PayResult(String productId, String orderId) {
        this.productId = productId;
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        return "PayResult{productId=" + productId + ", orderId=" + orderId + "}";
    }
}
