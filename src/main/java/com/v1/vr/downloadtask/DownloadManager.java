/*
 * Keeps one DownloadTask per video id, rebuilt from the database when the manager is first made
 * for the application context. At creation every stored record gets a task. Those whose state
 * ordinal is below FINISHED (waiting or downloading) are started again, while failed ones are only
 * registered. addTask stores the record and then starts the task; removeTask stops the task, then
 * deletes the file and then the record.
 */
package com.v1.vr.downloadtask;

import android.content.Context;

import com.v1.vr.db.DownLoadTBManager;
import com.v1.vr.entity.DownloadVideo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：缓存管理，按视频id保存缓存任务
 */
public class DownloadManager {

    private static DownloadManager instance;
    private final Context context;
    /**
     * Keyed by vid, which is also the name of the downloaded file.
     */
    private final Map<String, DownloadTask> tasks = new HashMap<>();

    private DownloadManager(Context context) {
        this.context = context;
        for (DownloadVideo video : DownLoadTBManager.getInstance().getDownloadList()) {
            DownloadTask task = new DownloadTask(context, video);
            tasks.put(video.getVid(), task);
            // 上次退出时未完成的任务重新下载
            if (video.getDownloadstate() < DownloadState.FINISHED.ordinal()) {
                task.start();
            }
        }
    }

    public static synchronized DownloadManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Holding the application context lets the singleton outlive any one activity; a different
        // application context causes a rebuild.
        if (instance == null || instance.context != app) {
            instance = new DownloadManager(app);
        }
        return instance;
    }

    public DownloadTask getTask(String videoId) {
        return tasks.get(videoId);
    }

    /**
     * 保存缓存记录并开始下载，没有文件地址时记为失败
     */
    public void addTask(DownloadVideo video) {
        DownLoadTBManager.getInstance().add(video);
        DownloadTask task = new DownloadTask(context, video);
        tasks.put(video.getVid(), task);
        task.start();
    }

    /**
     * 删除缓存：停止任务，删除文件与记录
     */
    public void removeTask(DownloadVideo video) {
        DownloadTask task = tasks.remove(video.getVid());
        if (task != null) {
            task.cancel();
        }
        if (video.getFilepath() != null) {
            new File(video.getFilepath()).delete();
        }
        DownLoadTBManager.getInstance().delete(video);
    }
}
