/*
 * Drives the cached-video list and its delete bar. Each row shows the title, cover, progress and a
 * state label, which is picked from the download_state string array by the DownloadState ordinal.
 * Tapping a row toggles its checked flag and turns edit mode on. updateSelection is the one place
 * that recounts checked rows, leaves edit mode at zero, shows the delete button with the count,
 * syncs the select-all box and redraws. The delete button removes checked items through
 * DownloadManager and from the list, and release clears the flags on exit.
 */
package com.v1.vr.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.v1.vr.R;
import com.v1.vr.downloadtask.DownloadManager;
import com.v1.vr.downloadtask.DownloadState;
import com.v1.vr.entity.DownloadVideo;
import com.v1.vr.utils.Constant;

import java.util.Iterator;
import java.util.List;

/**
 * 类描述：缓存列表适配器。点击行勾选，有勾选时显示勾选框和删除按钮（删除(n)）。
 */
public class DownLoadAdapter extends BaseAdapter implements View.OnClickListener {

    //编辑状态：显示每行的勾选框
    public boolean editMode;
    private final Context context;
    /**
     * This list belongs to the caller and is changed in place when items are deleted; the checked
     * flags live on the DownloadVideo objects themselves.
     */
    private final List<DownloadVideo> list;
    private final Button bottomButton;
    private final CheckBox checkAllBox;
    //按勾选结果设置全选框时不再触发全选
    private boolean syncing;

    public DownLoadAdapter(Context context, List<DownloadVideo> list, Button bottomButton, CheckBox checkAllBox) {
        this.context = context;
        this.list = list;
        this.bottomButton = bottomButton;
        this.checkAllBox = checkAllBox;
        bottomButton.setOnClickListener(this);
        // Sets up the button and the select-all box for any flags already set before the first
        // draw.
        updateSelection();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_down_loadlist_item, parent, false);
        }
        final DownloadVideo video = list.get(position);
        // downloadstate holds an ordinal, so it must be 0 to 3 or this lookup throws.
        DownloadState state = DownloadState.values()[video.getDownloadstate()];
        ((TextView) convertView.findViewById(R.id.tv_down_title)).setText(video.getTitle());
        ImageLoader.getInstance().displayImage(video.getImgUrl(), (ImageView) convertView.findViewById(R.id.iv_down_image),
                Constant.IMAGE_OPTIONS_FOR_16_9);
        ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.pb_down);
        progressBar.setProgress(video.getProgress());
        // A finished row hides the bar and its size label shows megabytes, e.g. 5242880 bytes
        // gives "5.00M". Other rows show the percent, followed by the speed only while
        // downloading, e.g. "42%  120KB/s".
        progressBar.setVisibility(state == DownloadState.FINISHED ? View.GONE : View.VISIBLE);
        ((TextView) convertView.findViewById(R.id.tv_down_size)).setText(state == DownloadState.FINISHED
                ? String.format("%.2fM", video.getVideosize() / 1048576f)
                : video.getProgress() + "%" + (state == DownloadState.DOWNLOADING ? "  " + video.getNetspeed() + "KB/s" : ""));
        ((TextView) convertView.findViewById(R.id.tv_down_state))
                .setText(context.getResources().getStringArray(R.array.download_state)[state.ordinal()]);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_down);
        checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Rows are recycled, so the box is set from the flag on every bind.
        checkBox.setChecked(video.ischecked());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any tap, even outside edit mode, toggles the row and turns edit mode on;
                // updateSelection turns it off again if no row is left checked.
                video.setIschecked(!video.ischecked());
                editMode = true;
                updateSelection();
            }
        });
        return convertView;
    }

    /**
     * 全选或全不选
     */
    public void checkAll(boolean checked) {
        // Returns at once when reached while updateSelection is setting the select-all box, so
        // syncing the box never checks or clears every row.
        if (syncing) {
            return;
        }
        for (DownloadVideo video : list) {
            video.setIschecked(checked);
        }
        // Checking all enters edit mode, and clearing all leaves it.
        editMode = checked;
        updateSelection();
    }

    private void updateSelection() {
        int count = 0;
        for (DownloadVideo video : list) {
            if (video.ischecked()) {
                count++;
            }
        }
        // With nothing checked, the row check boxes are hidden again.
        if (count == 0) {
            editMode = false;
        }
        bottomButton.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        bottomButton.setText(context.getString(R.string.download_delete, count));
        // syncing is raised only around setChecked, so checkAll returns at once if the box's
        // change listener calls it. For example, unchecking one of three checked rows sets the box
        // to false without clearing the other two.
        syncing = true;
        // The box is checked only when the list is non-empty and every row is checked.
        checkAllBox.setChecked(count > 0 && count == list.size());
        syncing = false;
        notifyDataSetChanged();
    }

    /**
     * 删除勾选的缓存（记录、文件和任务）
     */
    @Override
    public void onClick(View v) {
        DownloadManager manager = DownloadManager.getInstance(context);
        // An Iterator lets rows be removed while looping. Each checked item's task is stopped and
        // its file and record deleted before the row leaves the list.
        for (Iterator<DownloadVideo> it = list.iterator(); it.hasNext(); ) {
            DownloadVideo video = it.next();
            if (video.ischecked()) {
                manager.removeTask(video);
                it.remove();
            }
        }
        //全部删除后与打开空列表时一样：显示空视图，全选框不可点
        if (list.isEmpty()) {
            checkAllBox.setClickable(false);
            ((Activity) context).findViewById(R.id.rl_nothuan).setVisibility(View.VISIBLE);
        }
        // After deletion the count is zero, which hides the button and leaves edit mode.
        updateSelection();
    }

    /**
     * 退出时清除勾选
     */
    public void release() {
        for (DownloadVideo video : list) {
            video.setIschecked(false);
        }
        // Detaching the listener keeps the delete button from acting on this adapter once the
        // screen is left.
        bottomButton.setOnClickListener(null);
    }
}
