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
}
