/*
 * Feeds a list view with Video entries, one row per video. getView reuses recycled rows through
 * the Holder stored as the view tag and fills the title and the optional mark label. It sets each
 * image to one height that the constructor computes once, and loads the picture with ImageLoader
 * or shows a fixed placeholder. A click on a row checks the network first, then hands the video's
 * id, type, title and URL to TransferUtils. setLstData replaces the data and setAddLstData appends
 * to it, and both ignore null or empty input.
 */
package com.v1.vr.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.v1.vr.R;
import com.v1.vr.entity.Video;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.TransferUtils;
import com.v1.vr.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class VideoVipListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    // 显示的数据
    private List<Video> mLstData;

    /**
     * Image height in pixels, computed once in the constructor and applied to every row so all
     * images in the list share one size.
     */
    private int mHeight;

    public VideoVipListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mLstData = new ArrayList<Video>();

        float margin = mContext.getResources().getDimension(R.dimen.vr_margin_8);
        // Four times the 8-margin dimension is truncated to an int before it is passed with 3, so
        // a 10.5px margin gives (int)42.0 = 42.
        mHeight = Utils.computeImageHeight3_4(mContext, (int)(margin * 4), 3);
    }

    /**
     * 设置显示的数据
     *
     * @param lstData 显示的数据
     */
    public void setLstData(List<Video> lstData) {
        // Null or empty input is ignored, so the rows already shown stay and this method can never
        // clear the list; the caller's own list object is kept, not copied.
        if (lstData != null && lstData.size() > 0) {
            mLstData = lstData;
            notifyDataSetChanged();
        }
    }

    public void setAddLstData(List<Video> lstData) {
        if (lstData != null && lstData.size() > 0) {
            // After setLstData this appends into the caller's list object itself, since mLstData
            // then refers to it.
            mLstData.addAll(lstData);
            notifyDataSetChanged();
        }
    }

    public int getCount() {
        return mLstData.size();
    }

    public Object getItem(int position) {
        return mLstData.get(position);
    }

    public long getItemId(int position) {
        // The id is just the position, so it is not stable when the data is replaced or appended.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_videoviplist_item, null);

            holder = new Holder();
            holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.state = (TextView) convertView.findViewById(R.id.tv_state);

            convertView.setTag(holder);
        } else {
            // A recycled row reuses the Holder from its tag, so findViewById runs only when a row
            // is first inflated.
            holder = (Holder) convertView.getTag();
        }

        final Video info = mLstData.get(position);
        if (!TextUtils.isEmpty(info.getTitle())) {
            holder.title.setText(info.getTitle());
        } else {
            // Cleared explicitly so that a recycled row does not keep the title of the video it
            // showed before.
            holder.title.setText("");
        }

        if (!TextUtils.isEmpty(info.getMark())) {
            holder.state.setVisibility(View.VISIBLE);
            holder.state.setText(info.getMark());
        } else {
            // Hidden rather than left alone, otherwise a recycled row would still show the
            // previous video's mark.
            holder.state.setVisibility(View.GONE);
        }

        ViewGroup.LayoutParams lp = holder.image.getLayoutParams();
        lp.height = mHeight;
        // The height is set on every bind, so a recycled row always gets the same height as a new
        // one.
        holder.image.setLayoutParams(lp);

        if (!TextUtils.isEmpty(info.getPic())) {
            ImageLoader.getInstance().displayImage(info.getPic(), holder.image, Constant.IMAGE_OPTIONS_FOR_3_4);
        } else {
            // The placeholder also replaces any picture left over from the row's previous use.
            holder.image.setImageResource(R.mipmap.icon_common_3_4);
        }

        // A new listener is set on each bind; it captures the final info for this position, so
        // clicks on a recycled row open the current video.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, only a toast is shown and no activity is opened.
                if (!Utils.checkConnection(mContext)) {
                    Toast.makeText(mContext, R.string.net_nonetwork, Toast.LENGTH_SHORT).show();
                    return;
                }

                TransferUtils.getInstance().transferActivity(mContext, info.getVid(), info.getAt(), info.getTitle(), info.getUrl());
            }
        });

        return convertView;
    }

    private class Holder {
        public ImageView image;
        public TextView title;
        public TextView state;
    }
}
