/*
 * Callback with separate methods for a successful and a failed payment.
 */
package com.v1.vr.pay.callback;

/**
 * 类描述：支付结果回调（支付宝返回后由PayHandler通知）
 */
public interface PayResultListener {

    void onPaySuccess();

    void onPayFailure();
}
