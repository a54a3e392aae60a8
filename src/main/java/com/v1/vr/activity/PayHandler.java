package com.v1.vr.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.v1.vr.entity.PayOrderEntity;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.ApiRequest;
import com.v1.vr.pay.callback.PayResultListener;

/**
 * 类描述：接收PayRunnable发来的支付宝结果：关闭进度框，支付成功时经服务端确认，再通知界面的支付监听
 */
public class PayHandler extends Handler {

	private final BaseActivity activity;

	public PayHandler(BaseActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		final PayResultListener listener;
		if (activity instanceof LivePayActivity) {
			((LivePayActivity) activity).dismissProgress();
			listener = ((LivePayActivity) activity).payCallback;
		} else if (activity instanceof Bill_vip_info) {
			((Bill_vip_info) activity).dismissProgressDialog();
			listener = ((Bill_vip_info) activity).payCallback;
		} else {
			((Vr_pay) activity).dismissProgress();
			listener = ((Vr_pay) activity).payListener;
		}
		String result = (String) msg.obj;
		// 9000：支付成功
		if (!result.startsWith("resultStatus={9000}")) {
			listener.onPayFailure();
			return;
		}
		new ApiRequest().payResult(activity, VrLogininfo.getInstance().getUid(), result,
				new ApiRequest.DataListener<PayOrderEntity.OrderInfo>() {
					@Override
					public void onSuccess(PayOrderEntity.OrderInfo data) {
						listener.onPaySuccess();
					}

					@Override
					public void onFailure(String code, String message) {
						listener.onPayFailure();
					}
				});
	}
}
