/*
 * Pay-result handler for Bill_vip_info that reports success with result code 1000.
 */
package com.v1.vr.activity;

/**
 * 类描述：会员、观影券的支付结果：成功后返回1000，开通会员页据此刷新用户信息
 */
public class VipPayCallback extends PayCallback {

	public VipPayCallback(Bill_vip_info activity) {
		super(activity, 1000);
	}
}
