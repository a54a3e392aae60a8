/*
 * Supplies carousel images to an adapter view. Each position is mapped onto the list by modulo,
 * and its picture is loaded through ImageLoader with Constant.IMAGE_OPTIONS_FOR_16_9. A click
 * passes the item's vid, at, title and url to TransferUtils. setData must be called before the
 * adapter is queried.
 */
package com.v1.vr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.v1.vr.entity.Carousel;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.TransferUtils;

import java.util.List;

/**
 * 类描述：详情页轮播图。多于一张时循环显示，点击打开该项
 */
public class CarouselAdapter extends BaseAdapter {
    private Context mContext;
    private List<Carousel> mData;

    public CarouselAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<Carousel> data) {
        mData = data;
    }

    public int getCount() {
        // With two or more items the count is Integer.MAX_VALUE, so the view scrolls without
        // reaching an end, and getItem wraps the position: position 7 with 3 items gives item 1.
        // Zero or one item is shown as is.
        return mData.size() > 1 ? Integer.MAX_VALUE : mData.size();
    }

    public Object getItem(int position) {
        return mData.get(position % mData.size());
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view can be cast to ImageView because this adapter only creates ImageViews.
        ImageView image = convertView == null ? new ImageView(mContext) : (ImageView) convertView;
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final Carousel info = (Carousel) getItem(position);
        ImageLoader.getInstance().displayImage(info.getPic(), image, Constant.IMAGE_OPTIONS_FOR_16_9);
        // The listener is set again on every bind, so a recycled view opens the item it now shows.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransferUtils.getInstance().transferActivity(mContext, info.getVid(), info.getAt(), info.getTitle(), info.getUrl());
            }
        });
        return image;
    }
}
