/*
 * Binds partner entries from the inherited mDataList into video-list rows and opens the matching
 * screen on tap. The constructor computes one cover height, and onBindViewHolder applies it to
 * every row image before loading that image. The ViewHolder's click listener looks up the tapped
 * item at click time, checks the connection and passes the item to TransferUtils.transferActivity.
 */
package com.v1.vr.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lajin.recyclerviewlibrary.RecyclerViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.v1.vr.R;
import com.v1.vr.entity.PartnerListEntity;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.TransferUtils;
import com.v1.vr.utils.Utils;

import java.util.ArrayList;

/**
 * 合作方列表 Adapter
 */
public class PartnerListAdapter extends ListBaseAdapter<PartnerListEntity.PartnerInfo>{

    private Context mContext;
    private LayoutInflater mInflater;
    private RecyclerView mRecyclerView;
    /**
     * Cover height in pixels, shared by all rows and fixed at construction.
     */
    private int mHeight;

    public PartnerListAdapter(Context context, RecyclerView recyclerView) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mRecyclerView = recyclerView;

        // The margin dimension is cut to an int before Utils.computeImageHeight derives the height
        // from it and the value 2. The result is computed once, not on each bind.
        float margin = mContext.getResources().getDimension(R.dimen.vr_margin_2);
        mHeight = Utils.computeImageHeight(mContext, (int) margin, 2);
    }

    /**
     * 添加数据
     * @param list
     */
    private void addAll(ArrayList<PartnerListEntity.PartnerInfo> list){
        // The insert notice starts at the old size: 4 existing items plus 3 new gives the range
        // (4, 3). No notice is sent when nothing was added.
        int lastIndex = this.mDataList.size();
        if (mDataList.addAll(list)){
            notifyItemRangeInserted(lastIndex, list.size());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.activity_videolist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PartnerListEntity.PartnerInfo dataItem = mDataList.get(position);
        if (dataItem == null
                || viewHolder == null){
            return;
        }
        ViewHolder holder = (ViewHolder) viewHolder;
        if (holder != null){
            // An empty title or subtitle is set to an empty string rather than hidden, so recycled
            // rows lose the old text but keep their layout space.
            if (!TextUtils.isEmpty(dataItem.getTitle())){
                holder.title.setText(dataItem.getTitle());
            }else{
                holder.title.setText("");
            }
            if (!TextUtils.isEmpty(dataItem.getSub_title())){
                holder.subtitle.setText(dataItem.getSub_title());
            }else{
                holder.subtitle.setText("");
            }

            // Only isvip 0 hides the VIP badge; any other value shows it.
            if (dataItem.getIsvip() == 0){
                holder.state.setVisibility(View.GONE);
            }else{
                holder.state.setVisibility(View.VISIBLE);
            }

            // On each bind the image height is overwritten with mHeight, and the width stays as
            // the layout sets it.
            ViewGroup.LayoutParams params = holder.image.getLayoutParams();
            params.height = mHeight;
            holder.image.setLayoutParams(params);

            // An empty image URL falls back to the default icon, which also replaces any image
            // left from an earlier bind.
            if (!TextUtils.isEmpty(dataItem.getImgUrl())){
                ImageLoader.getInstance().displayImage(dataItem.getImgUrl(), holder.image, Constant.IMAGE_OPTIONS_FOR_16_9);
            }else{
                holder.image.setImageResource(R.mipmap.icon_common_default);
            }
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder{

        // 封面图
        private ImageView image;
        // 标题
        private TextView title;
        // 副标题
        private TextView subtitle;
        // VIP标示
        private TextView state;

        public ViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.iv_image);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            subtitle = (TextView) itemView.findViewById(R.id.tv_subtitle);
            state = (TextView) itemView.findViewById(R.id.tv_state);

            // The target id passed to transferActivity comes from getVideoId. When offline, a
            // toast is shown instead of opening anything.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 获取当前位置
                    PartnerListEntity.PartnerInfo itemClick = mDataList.get(RecyclerViewUtils.getAdapterPosition(mRecyclerView, ViewHolder.this));
                    // 检查网络状态
                    if (!Utils.checkConnection(mContext)){
                        Toast.makeText(mContext, R.string.net_nonetwork, Toast.LENGTH_SHORT).show();
                    }else{
                        TransferUtils.getInstance().transferActivity(mContext, itemClick.getVideoId(), itemClick.getAt(), itemClick.getTitle(), itemClick.getUrl());
                    }
                }
            });
        }
    }
}
