/*
 * Downloads one video on its own thread into the app-private "download" directory as vid.mp4. run
 * saves DOWNLOADING, then saves progress, byte count and speed whenever the whole percent changes,
 * and finally saves FINISHED or FAILED through DownLoadTBManager. Each step is posted to the main
 * thread for whichever listener VrApplication holds at that moment. cancel only sets a flag that
 * the copy loop checks between reads.
 */
package com.v1.vr.downloadtask;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.v1.vr.VrApplication;
import com.v1.vr.db.DownLoadTBManager;
import com.v1.vr.entity.DownloadVideo;
import com.v1.vr.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.Consumer;

/**
 * 类描述：缓存任务，在后台线程把视频下载到应用目录，更新缓存记录并通知下载监听
 */
public class DownloadTask implements Runnable {

    private final Context context;
    private final DownloadVideo video;
    /**
     * volatile because cancel is called from a different thread than the one running the copy
     * loop.
     */
    private volatile boolean canceled;

    DownloadTask(Context context, DownloadVideo video) {
        this.context = context;
        this.video = video;
    }

    /**
     * Read from the shared video record, so it reflects the latest saved state.
     */
    public DownloadState getState() {
        return DownloadState.values()[video.getDownloadstate()];
    }

    void start() {
        // A video without an address is marked failed at once on the calling thread, and no thread
        // is started.
        if (video.getVideoUrl() == null) {
            save(DownloadState.FAILED);
            tell(DownloadListener::onDownloadFail);
            return;
        }
        new Thread(this, "download-" + video.getVid()).start();
    }

    void cancel() {
        canceled = true;
    }

    @Override
    public void run() {
        File file = new File(context.getDir("download", Context.MODE_PRIVATE), video.getVid() + ".mp4");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(video.getVideoUrl()).openConnection();
            // Any reply other than 200 takes the IOException path and marks the task failed.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            // Taken from Content-Length; getContentLengthLong returns -1 when the header is
            // absent.
            video.setVideosize(conn.getContentLengthLong());
            video.setFilepath(file.getPath());
            save(DownloadState.DOWNLOADING);
            tell(DownloadListener::onDownloadStart);
            long done = 0;
            long begin = SystemClock.elapsedRealtime();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                // The cancel flag is checked before each read, so a cancel takes effect within one
                // 8192-byte buffer.
                while (!canceled && (len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    // Whole percent of the total, e.g. 3145728 of 10485760 bytes gives 30; the
                    // record is saved and reported only when this number changes.
                    int progress = (int) (done * 100 / video.getVideosize());
                    if (progress != video.getProgress()) {
                        // Copied into finals so the posted lambda reports the values of this
                        // moment.
                        final int downloadedKb = (int) (done / 1024);
                        // 字节/毫秒约等于KB/秒
                        final int speed = (int) (done / Math.max(1, SystemClock.elapsedRealtime() - begin));
                        video.setDownvideosize(done);
                        video.setProgress(progress);
                        video.setNetspeed(speed);
                        DownLoadTBManager.getInstance().update(video);
                        tell(l -> l.onDownloadProgress(downloadedKb, progress, speed));
                    }
                }
            }
            // A cancelled run deletes the partial file and returns with no final state and no
            // callback.
            if (canceled) {
                file.delete();
                return;
            }
            video.setDownvideosize(done);
            save(DownloadState.FINISHED);
            tell(l -> l.onDownloadFinish(file.getPath()));
        } catch (IOException e) {
            Logger.e("DownloadTask", video.getVideoUrl() + " : " + e);
            save(DownloadState.FAILED);
            tell(DownloadListener::onDownloadFail);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void save(DownloadState state) {
        video.setDownloadstate(state.ordinal());
        DownLoadTBManager.getInstance().update(video);
    }

    /**
     * 在主线程通知应用当前的下载监听
     */
    private void tell(final Consumer<DownloadListener> call) {
        // The listener is read when the posted message runs, not when it is posted, so a listener
        // set or cleared in between is the one used.
        new Handler(Looper.getMainLooper()).post(() -> {
            DownloadListener listener = VrApplication.getDownLoadStateListener();
            if (listener != null) {
                call.accept(listener);
            }
        });
    }
}
