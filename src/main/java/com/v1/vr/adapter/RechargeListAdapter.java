/*
 * Shows a user's recharge records in a ListView using the classic BaseAdapter holder pattern.
 * setLstData replaces the list and notifies the view. getView inflates a row only when no recycled
 * view is offered and caches the row's child views in a Holder through setTag. It then maps the
 * payment method and status codes to icons, labels and colors, and writes the order, coin, price
 * and time text, with fallback text for empty fields.
 */
package com.v1.vr.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.entity.MyRechargeListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * <P>VR充值记录 --> Adapter</P>
 */
public class RechargeListAdapter extends BaseAdapter {
    // 上下文
    private Context mContext;
    // 列表数据
    private List<MyRechargeListEntity.MyRechargeListInfo> mLstData;

    public RechargeListAdapter(Context context) {
        mContext = context;
        // Starts with an empty list so getCount returns 0 before any data arrives.
        mLstData = new ArrayList<MyRechargeListEntity.MyRechargeListInfo>();
    }

    /**
     * Returns the adapter's own list, so changes the caller makes alter what is shown without any
     * notify.
     */
    public List<MyRechargeListEntity.MyRechargeListInfo> getLstData() {
        return mLstData;
    }

    public void setLstData(List<MyRechargeListEntity.MyRechargeListInfo> lstData) {
        // A null or empty argument is ignored, so this cannot clear the list. A non-empty list is
        // kept by reference.
        if (lstData != null && lstData.size() > 0) {
            mLstData = lstData;

            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mLstData.size();
    }

    @Override
    public Object getItem(int position) {
        return mLstData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids are not stable when the data changes.
        return position;
    }

    /**
     * View持有者
     */
    private class Holder {
        // 充值方式图片
        public ImageView image;
        // 订单号
        public TextView order;
        // 充值金额
        public TextView money;
        // 充值榴莲币
        public TextView num;
        // 支付状态
        public TextView paystate;
        // 支付时间
        public TextView time;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // 判断convertView是否为空
        if (convertView == null) {
            // 创建convertView
            convertView = View.inflate(mContext, R.layout.activity_rechargelist_item, null);
            // 创建缓存类
            holder = new Holder();
            // 初始化ID
            holder.order = (TextView) convertView.findViewById(R.id.tv_order);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.paystate = (TextView) convertView.findViewById(R.id.tv_paystate);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);

            // 存储convertView
            convertView.setTag(holder);
        } else {
            // 获取convertView对应的缓存类
            holder = (Holder) convertView.getTag();
        }

        // 获取数据
        MyRechargeListEntity.MyRechargeListInfo item = mLstData.get(position);

        // 充值方式
        if (!TextUtils.isEmpty(item.getPay_method())) {
            // Method codes: "1" shows the Alipay icon, "2" the WeChat icon and "3" the Apple Pay
            // icon. An empty or unknown code sets no icon.
            if ("1".equals(item.getPay_method())) {
                // 支付宝
                holder.image.setImageResource(R.mipmap.icon_recharge_alipay);
            } else if ("2".equals(item.getPay_method())) {
                // 微信
                holder.image.setImageResource(R.mipmap.icon_recharge_weixin);
            } else if ("3".equals(item.getPay_method())) {
                // 苹果支付
                holder.image.setImageResource(R.mipmap.icon_recharge_apple);
            }
        }

        // 订单号
        if (!TextUtils.isEmpty(item.getOrderId())) {
            holder.order.setText("订单号：" + item.getOrderId());
        } else {
            holder.order.setText("订单号：");
        }
        // 榴莲币
        if (!TextUtils.isEmpty(item.getLlCoin())) {
            // An empty coin count shows as 榴莲币X0; a count of "5" shows 榴莲币X5.
            holder.num.setText("榴莲币X" + item.getLlCoin());
        } else {
            holder.num.setText("榴莲币X0");
        }
        // 支付金额
        if (!TextUtils.isEmpty(item.getPay_price())) {
            // A non-empty price gets a leading minus, so "6" shows -6元. An empty price shows 0元
            // with no sign.
            holder.money.setText("-" + item.getPay_price() + "元");
        } else {
            holder.money.setText("0元");
        }
        // 支付状态
        if (!TextUtils.isEmpty(item.getPay_status())) {
            // Status "1" shows success in the yellow color and "2" shows failure in color_ff4a00.
            // Any other status, or an empty one, clears the text.
            if ("1".equals(item.getPay_status())) {
                holder.paystate.setTextColor(mContext.getResources().getColor(R.color.yellow));
                holder.paystate.setText("支付成功");
            } else if ("2".equals(item.getPay_status())) {
                holder.paystate.setTextColor(mContext.getResources().getColor(R.color.color_ff4a00));
                holder.paystate.setText("支付失败");
            } else {
                holder.paystate.setText("");
            }
        } else {
            holder.paystate.setText("");
        }

        // 支付时间
        if (!TextUtils.isEmpty(item.getAddtime())) {
            holder.time.setText(item.getAddtime());
        } else {
            holder.time.setText("");
        }

        return convertView;
    }
}
