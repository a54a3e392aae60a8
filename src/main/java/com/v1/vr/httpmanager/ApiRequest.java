package com.v1.vr.httpmanager;

import android.content.Context;

/**
 * 类描述：业务接口
 */
public class ApiRequest {

    public interface DataListener<T> {
        void onSuccess(T data);

        void onFailure(String code, String message);
    }

    /**
     * 添加缓存任务
     */
    public void addDownload(Context context, String url, String title, String typeName, String videoId, String imgUrl) {
    }

    /**
     * 下单（用户、商品、数量、地址都在params中），成功时返回订单号与交给支付宝的订单信息
     */
    public void getPayOrder(Context context, String uid, String commodityId, String paytype, ParamList params,
                            DataListener<com.v1.vr.entity.PayOrderEntity.OrderInfo> listener) {
        params.add(new ParamList.Parameter("paytype", paytype));
        order(context, String.format(com.v1.vr.utils.Constant.PAY_ORDER, com.v1.vr.utils.Constant.PRODUCT_CODE, com.v1.vr.utils.Constant.DEVICEID), params, listener);
    }

    /**
     * 把支付宝的支付结果交给服务端确认，确认后订单生效
     */
    public void payResult(Context context, String uid, String result, DataListener<com.v1.vr.entity.PayOrderEntity.OrderInfo> listener) {
        ParamList params = new ParamList();
        params.add(new ParamList.Parameter("uid", uid));
        params.add(new ParamList.Parameter("result", result));
        order(context, String.format(com.v1.vr.utils.Constant.PAY_RESULT, com.v1.vr.utils.Constant.PRODUCT_CODE, com.v1.vr.utils.Constant.DEVICEID), params, listener);
    }

    private void order(Context context, String url, ParamList params, final DataListener<com.v1.vr.entity.PayOrderEntity.OrderInfo> listener) {
        RequestManager.getInstance().postRequest(context, url, params, com.v1.vr.entity.PayOrderEntity.class, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int code, String msg) {
                com.v1.vr.entity.PayOrderEntity.OrderInfo order = ((com.v1.vr.entity.PayOrderEntity) object).getBody();
                if ("1".equals(order.getCode())) {
                    listener.onSuccess(order);
                } else {
                    listener.onFailure(order.getCode(), order.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String message) {
                listener.onFailure(String.valueOf(code), message);
            }
        });
    }
}
