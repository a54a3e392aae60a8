/*
 * Feeds task-wall items to a ListView using the BaseAdapter view-holder pattern. setLstData
 * replaces the list and setAddLstData appends to it. Both ignore null or empty input and notify
 * the view only after a change. getView fills each row's icon, title and brief, plus a progress
 * line styled by completion. It then resets the three leaderboard slots to their placeholder rank
 * images with their text hidden, and fills them in order from the item's user list.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.v1.vr.R;
import com.v1.vr.entity.TaskWallEntity;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TaskWallAdapter extends BaseAdapter {
    // 上下文
    private Context mContext;
    // 列表数据
    private List<TaskWallEntity.TaskBody.TaskItem> mLstData;
    private LayoutInflater mInflater;

    public TaskWallAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // A fresh ArrayList, so setAddLstData can append even before any setLstData call.
        mLstData = new ArrayList<TaskWallEntity.TaskBody.TaskItem>();
    }

    public void setLstData(List<TaskWallEntity.TaskBody.TaskItem> lstData) {
        if (lstData != null && lstData.size() > 0) {
            // The caller's list is kept by reference, so later appends through setAddLstData go
            // into that same list object.
            mLstData = lstData;

            notifyDataSetChanged();
        }
    }

    public void setAddLstData(List<TaskWallEntity.TaskBody.TaskItem> lstData) {
        if (lstData != null && lstData.size() > 0) {

            // Appends and then refreshes every row: 10 items plus 5 new ones gives getCount 15.
            mLstData.addAll(lstData);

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
        return position;
    }

    /**
     * View持有者
     */
    private class ViewHolder {

        // 任务icon
        public ImageView taskImage;
        // 任务完成图片
        public ImageView taskDoneIcon;
        // 任务标题
        public TextView taskTitle;
        // 任务描述
        public TextView taskDesc;
        // 任务进度
        public TextView taskProgress;
        // 显示前3名
        public ImageView championImageHead;
        // 任务完成进度
        public TextView championTip;
        // 冠军
        public TextView championDesc;

        // 第二名
        public ImageView twoImageHead;
        public TextView twoTip;
        public TextView twoDesc;

        // 第三名
        public ImageView threeImageHead;
        public TextView threeTip;
        public TextView threeDesc;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null root, so the ListView supplies no layout params during
            // inflation.
            convertView = mInflater.inflate(R.layout.live_task_item, null);
            holder = new ViewHolder();
            holder.taskImage = (ImageView) convertView.findViewById(R.id.task_icon);
            holder.taskDoneIcon = (ImageView) convertView.findViewById(R.id.task_done_icon);
            holder.taskTitle = (TextView) convertView.findViewById(R.id.task_topic);
            holder.taskDesc = (TextView) convertView.findViewById(R.id.task_desc);
            holder.taskProgress = (TextView) convertView.findViewById(R.id.task_progress);
            holder.championImageHead = (ImageView) convertView.findViewById(R.id.chamption_icon);
            holder.championTip = (TextView) convertView.findViewById(R.id.chap_tip);
            holder.championDesc = (TextView) convertView.findViewById(R.id.chap_desc);

            holder.twoImageHead = (ImageView) convertView.findViewById(R.id.two_icon);
            holder.twoTip = (TextView) convertView.findViewById(R.id.two_tip);
            holder.twoDesc = (TextView) convertView.findViewById(R.id.two_desc);

            holder.threeImageHead = (ImageView) convertView.findViewById(R.id.three_icon);
            holder.threeTip = (TextView) convertView.findViewById(R.id.three_tip);
            holder.threeDesc = (TextView) convertView.findViewById(R.id.three_desc);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 获取数据
        TaskWallEntity.TaskBody.TaskItem item = mLstData.get(position);

        // 任务图标
        if (!TextUtils.isEmpty(item.getGiftLogo())) {
            ImageLoader.getInstance().displayImage(item.getGiftLogo(), holder.taskImage, Constant.IMAGE_OPTIONS_FOR_16_9);
        } else {
            holder.taskImage.setImageResource(R.mipmap.icon_common_default);
        }

        // 任务标题
        if (!TextUtils.isEmpty(item.getTaskName())) {
            holder.taskTitle.setText(item.getTaskName());
        } else {
            holder.taskTitle.setText("");
        }

        // 任务描述
        if (!TextUtils.isEmpty(item.getTaskBrief())) {
            holder.taskDesc.setText(item.getTaskBrief());
        } else {
            holder.taskDesc.setText("");
        }

        // 任务进度：1 已完成，否则显示当前进度
        if (item.getIsCompleted().equals("1")) {
            holder.taskDoneIcon.setVisibility(View.VISIBLE);
            holder.taskProgress.setText("已完成" + item.getCompleteValue() + "/" + item.getTaskValue());
            holder.taskProgress.setTextColor(mContext.getResources().getColor(R.color.color_ffde19));
        } else {
            holder.taskDoneIcon.setVisibility(View.GONE);
            holder.taskProgress.setText("进度" + item.getCompleteValue() + "/" + item.getTaskValue());
            holder.taskProgress.setTextColor(mContext.getResources().getColor(R.color.color_9c9c9c));
        }

        ArrayList<TaskWallEntity.TaskBody.TUser> ltUser = item.getUserList();

        // Each slot is reset before filling: the placeholder rank images are set as backgrounds
        // and all texts are hidden. This way a row reused from an item with more users shows no
        // leftover names or counts.
        holder.championImageHead.setBackgroundResource(R.mipmap.champion_icon);
        holder.championTip.setVisibility(View.GONE);
        holder.championDesc.setVisibility(View.GONE);
        holder.twoImageHead.setBackgroundResource(R.mipmap.two_icon);
        holder.twoTip.setVisibility(View.GONE);
        holder.twoDesc.setVisibility(View.GONE);
        holder.threeImageHead.setBackgroundResource(R.mipmap.three_icon);
        holder.threeTip.setVisibility(View.GONE);
        holder.threeDesc.setVisibility(View.GONE);

        // Slots fill in list order: the first user goes to the champion slot, the second to the
        // second slot and the third to the third. Because the checks are nested, a later slot is
        // filled only when the earlier ones are.
        if (ltUser != null && ltUser.size() > 0) {

            if (ltUser.size() >= 1) {
                Utils.setRoundImg(ltUser.get(0).getHeadpic(), holder.championImageHead);
                holder.championDesc.setVisibility(View.VISIBLE);
                holder.championDesc.setText(ltUser.get(0).getNickname());


                // A count of "0" keeps the tip hidden. Any other count string is shown as it is,
                // so "12" shows 12.
                if (!ltUser.get(0).getCount().equals("0")) {
                    holder.championTip.setVisibility(View.VISIBLE);
                    holder.championTip.setText(ltUser.get(0).getCount());
                }

                if (ltUser.size() >= 2) {
                    Utils.setRoundImg(ltUser.get(1).getHeadpic(), holder.twoImageHead);
                    holder.twoDesc.setVisibility(View.VISIBLE);
                    holder.twoDesc.setText(ltUser.get(1).getNickname());

                    if (!ltUser.get(1).getCount().equals("0")) {
                        holder.twoTip.setVisibility(View.VISIBLE);
                        holder.twoTip.setText(ltUser.get(1).getCount());
                    }

                    if (ltUser.size() == 3) {
                        Utils.setRoundImg(ltUser.get(2).getHeadpic(), holder.threeImageHead);
                        holder.threeDesc.setVisibility(View.VISIBLE);
                        holder.threeDesc.setText(ltUser.get(2).getNickname());
                        if (!ltUser.get(2).getCount().equals("0")) {
                            holder.threeTip.setVisibility(View.VISIBLE);
                            holder.threeTip.setText(ltUser.get(2).getCount());
                        }
                    }
                }
            }


        }

        return convertView;
    }
}
