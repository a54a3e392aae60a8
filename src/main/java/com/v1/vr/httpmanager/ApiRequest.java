package com.v1.vr.httpmanager;

import android.content.Context;

import com.v1.vr.downloadtask.DownloadManager;
import com.v1.vr.entity.DownloadUrlEntity;
import com.v1.vr.entity.DownloadVideo;

/**
 * 类描述：业务接口
 */
public class ApiRequest {

    public interface DataListener<T> {
        void onSuccess(T data);

        void onFailure(String code, String message);
    }

    /**
     * 添加缓存任务：取视频文件地址，保存缓存记录并开始下载；取不到地址时记为缓存失败
     */
    public void addDownload(final Context context, String url, final String title, String typeName, final String videoId, final String imgUrl) {
        RequestManager.getInstance().getRequest(context, url, DownloadUrlEntity.class, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int code, String msg) {
                add(((DownloadUrlEntity) object).getBody().getUrl());
            }

            @Override
            public void onFailure(int code, String message) {
                add(null);
            }

            private void add(String videoUrl) {
                DownloadManager.getInstance(context).addTask(new DownloadVideo(videoUrl, title, videoId, imgUrl, 0));
            }
        });
    }
}
