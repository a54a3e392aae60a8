/*
 * Application subclass created before any activity. onCreate records the singleton and initializes
 * the image loader with default settings once per process. Two static slots, a download listener
 * and a refresh handler, let screens that hold no references to each other reach each other:
 * MainActivity sets the handler and clears it on destroy, and LoginActivity posts to it.
 */
package com.v1.vr;

import android.app.Application;
import android.os.Handler;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.v1.vr.downloadtask.DownloadListener;

/**
 * 类描述：应用入口，初始化图片加载，保存全局的下载监听与刷新Handler。
 */
public class VrApplication extends Application {

    private static VrApplication instance;
    //下载状态监听（下载列表界面）
    private static DownloadListener downLoadStateListener;
    //登录信息变化后通知首页刷新（arg1 = 1000）
    private static Handler flushHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        // instance stays null until this line runs, so getInstance returns null before onCreate.
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static VrApplication getInstance() {
        return instance;
    }

    public static Handler getFlushHandler() {
        return flushHandler;
    }

    public static void setFlushHandler(Handler handler) {
        flushHandler = handler;
    }

    public static DownloadListener getDownLoadStateListener() {
        return downLoadStateListener;
    }

    public static void setDownLoadStateListener(DownloadListener listener) {
        downLoadStateListener = listener;
    }
}
