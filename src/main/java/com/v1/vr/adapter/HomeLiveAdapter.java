/*
 * Binds LiveInfo records from the inherited mDataList into home-list rows and sends taps to the
 * matching screen. onCreateViewHolder inflates one row layout. onBindViewHolder fills the avatar,
 * cover, state label, nickname, viewer count, title and show time, and hides each text view whose
 * value is empty. The cover shown depends on the live state. The click listener in ViewHolder
 * reads the item again at tap time, checks the connection, then picks a TransferUtils call from
 * the item's at value and live state.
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
import com.v1.vr.entity.LiveInfo;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.TransferUtils;
import com.v1.vr.utils.Utils;

import java.util.ArrayList;

/**
 * 首页直播/精编Adapter类
 */
public class HomeLiveAdapter extends ListBaseAdapter<LiveInfo> {
    // 上下文
    private Context mContext;
    // 列表
    private RecyclerView mRecyclerView;
    // LayoutInflater
    private LayoutInflater mInflater;

    /**
     * The RecyclerView is kept because the click handler needs it to resolve the holder's adapter
     * position. The inflater is created once here and reused for every row.
     */
    public HomeLiveAdapter(Context context, RecyclerView recyclerView) {
        this.mContext = context;
        this.mRecyclerView = recyclerView;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * 添加数据
     * @param data
     */
    private void addAll(ArrayList<LiveInfo> data) {
        // The old size is taken before appending so the insert notice starts at the first new
        // index: 10 items plus 5 new gives notifyItemRangeInserted(10, 5). Nothing is notified
        // when addAll reports no change.
        int lastIndex = mDataList.size();
        if (mDataList.addAll(data)) {
            notifyItemRangeInserted(lastIndex, data.size());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed but attachToRoot is false, so the row gets layout params from the
        // parent while RecyclerView attaches the row itself.
        return new ViewHolder(mInflater.inflate(R.layout.home_live_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        LiveInfo liveInfo = mDataList.get(position);
        if (liveInfo == null
                ||viewHolder == null){
            return;
        }
        ViewHolder holder = (ViewHolder) viewHolder;
        if (holder != null){
            // An empty avatar URL is still passed on as an empty string rather than skipped, so
            // the avatar view is rebound on every bind.
            if (!TextUtils.isEmpty(liveInfo.getHeadpic())){
                Utils.setUserImg(liveInfo.getHeadpic(), holder.head);
            }else{
                Utils.setUserImg("", holder.head);
            }

            // The cover picture is the default. Only the not-started state 0 swaps it for the
            // forecast picture, so a state 0 item with both URLs set shows the forecast image.
            String coverUrl = liveInfo.getCoverpic();
            // 直播状态：0 未开始，1 直播中，2 已结束，3 回放
            switch (liveInfo.getLivestate()) {
                case 0:
                    holder.state.setVisibility(View.VISIBLE);
                    holder.state.setText(R.string.live_item_notlive_text);
                    coverUrl = liveInfo.getForecastpic();
                    break;
                case 1:
                    holder.state.setVisibility(View.VISIBLE);
                    holder.state.setText(R.string.live_item_livein_text);
                    break;
                case 2:
                    holder.state.setVisibility(View.VISIBLE);
                    holder.state.setText(R.string.live_item_liveend_text);
                    break;
                case 3:
                    holder.state.setVisibility(View.VISIBLE);
                    holder.state.setText(R.string.live_item_review_text);
                    break;
                default:
                    // Any state outside 0 to 3 hides the label.
                    holder.state.setVisibility(View.GONE);
            }

            // An empty chosen URL falls back to the default icon, which also replaces any image
            // left from an earlier bind. A state 0 item with no forecast picture gets the default
            // icon even if it has a cover.
            if (!TextUtils.isEmpty(coverUrl)){
                ImageLoader.getInstance().displayImage(coverUrl, holder.image, Constant.IMAGE_OPTIONS_FOR_16_9);
            }else{
                holder.image.setImageResource(R.mipmap.icon_common_default);
            }

            // Each text field below follows the same rule: when it is non-empty it is set and
            // shown, otherwise it is set to GONE so the row drops that line.
            if (!TextUtils.isEmpty(liveInfo.getNickname())){
                holder.name.setText(liveInfo.getNickname());
                holder.name.setVisibility(View.VISIBLE);
            }else{
                holder.name.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(liveInfo.getOnlinemember())){
                holder.watchNum.setText(liveInfo.getOnlinemember());
                holder.watchNum.setVisibility(View.VISIBLE);
            }else{
                holder.watchNum.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(liveInfo.getTitle())){
                holder.title.setText(liveInfo.getTitle());
                holder.title.setVisibility(View.VISIBLE);
            }else {
                holder.title.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(liveInfo.getLiveTime())){
                // The live time is passed as the format argument of the show_time string resource.
                holder.showTime.setText(mContext.getString(R.string.show_time, liveInfo.getLiveTime()));
                holder.showTime.setVisibility(View.VISIBLE);
            }else{
                holder.showTime.setVisibility(View.GONE);
            }
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder{

        private ImageView head;
        private ImageView image;
        private TextView title;
        private TextView state;
        private TextView watchNum;
        private TextView name;
        private TextView showTime;

        public ViewHolder(View itemView) {
            super(itemView);

            head = (ImageView)itemView.findViewById(R.id.head);
            image = (ImageView)itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.title);
            state = (TextView) itemView.findViewById(R.id.type);
            name = (TextView) itemView.findViewById(R.id.name);
            watchNum = (TextView) itemView.findViewById(R.id.watch_num);
            showTime = (TextView) itemView.findViewById(R.id.showtime);

            // The listener is set once per holder, so it looks the item up at click time instead
            // of keeping the item from the last bind. This keeps it right after the holder is
            // rebound to another position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 获取当前位置
                    LiveInfo liveInfo = mDataList.get(RecyclerViewUtils.getAdapterPosition(mRecyclerView, ViewHolder.this));
                    // 检查网络状态
                    if (!Utils.checkConnection(mContext)){
                        // With no connection the tap only shows a toast and opens nothing.
                        Toast.makeText(mContext, R.string.net_nonetwork, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Routing by at: values 2 and 13 open a replay video when livestate is 3 and
                    // the live screen otherwise. Value 100 opens the immersive live screen, and
                    // any other value goes to transferActivity with id, type, title and url. For
                    // at 2 the replay call gets the item id; for at 13 it gets an empty string and
                    // the fixed value 12 instead.
                    if (liveInfo.getAt() == 2){
                        // 回放
                        if (liveInfo.getLivestate() == 3){
                            TransferUtils.getInstance().transferVideo(mContext, liveInfo.getBackvid(), liveInfo.getId());
                        }else{
                            TransferUtils.getInstance().transferLive(mContext, liveInfo.getId(), liveInfo.getAt());
                        }
                    }else if (liveInfo.getAt() == 13){
                        // 回放
                        if (liveInfo.getLivestate() == 3){
                            TransferUtils.getInstance().transferVideo(mContext, liveInfo.getBackvid(), "", 12);
                        }else{
                            TransferUtils.getInstance().transferLive(mContext, liveInfo.getId(), liveInfo.getAt());
                        }
                        // 沉浸式直播
                    }else if (liveInfo.getAt() == 100){
                        TransferUtils.getInstance().transferImmerseLive(mContext, liveInfo.getId());
                    }else{
                        // 其它活动
                        TransferUtils.getInstance().transferActivity(mContext, liveInfo.getId(), liveInfo.getAt(), liveInfo.getTitle(), liveInfo.getUrl());
                    }

                }
            });
        }
    }
}
