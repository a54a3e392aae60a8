/*
 * Runs three server calls. startingUpToServer fetches start-up data on its own thread and caches
 * an ad image plus the ad's JSON in app files. getSignSwitchState stores a server flag in
 * preferences. sendUserImg uploads a file synchronously as multipart form data. The first and last
 * call RequestManager.load and read directly, so they block their thread.
 */
package com.v1.vr.httpmanager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.v1.vr.entity.AdEntity;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.PreferencesUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 类描述：启动上报、签到开关等后台请求
 */
public class RequestEngine {

    private static final String TAG = "RequestEngine";

    /**
     * 上报启动，并缓存下次启动显示的广告：图片存为文件，AdCache.txt保存广告信息与图片路径
     */
    public void startingUpToServer(final Context context) {
        final String url = String.format(Constant.STARTING_UP, Constant.PRODUCT_CODE, Constant.DEVICEID);
        // load is synchronous, so it runs on a new thread instead of the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File cache = new File(context.getFilesDir(), "AdCache.txt");
                try {
                    // Plain GET, since params is null; a status other than 200 throws and lands in
                    // the catch.
                    AdEntity entity = new Gson().fromJson(new String(RequestManager.load(url, null), "UTF-8"), AdEntity.class);
                    AdEntity.AdInfo ad = entity == null || entity.getBody() == null ? null : entity.getBody().getAd();
                    // No ad or no picture removes any earlier cache, so the next start finds no
                    // cache file.
                    if (ad == null || ad.getPic() == null) {
                        cache.delete();
                        return;
                    }
                    File image = new File(context.getFilesDir(), "ad_image");
                    // The image is written before the cache file, so a failed image download
                    // leaves the previous cache file untouched.
                    write(image, RequestManager.load(ad.getPic(), null));
                    ad.setPath(image.getAbsolutePath());
                    write(cache, new Gson().toJson(ad).getBytes("UTF-8"));
                } catch (Exception e) {
                    Logger.e(TAG, "startingUpToServer: " + e);
                }
            }
        }).start();
    }

    /**
     * 获取签到开关状态，保存到配置signSwitch
     */
    public void getSignSwitchState(final Context context) {
        String url = String.format(Constant.SIGN_SWITCH, Constant.PRODUCT_CODE, Constant.DEVICEID);
        RequestManager.getInstance().getRequest(context, url, JsonObject.class, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int code, String msg) {
                // getAsJsonObject gives null when there is no body key, hence the check before
                // reading state.
                JsonObject body = ((JsonObject) object).getAsJsonObject("body");
                if (body != null && body.has("state")) {
                    // The state is stored as text, so a numeric state 1 is saved as "1".
                    PreferencesUtils.getInstance(context).putString("signSwitch", body.get("state").getAsString());
                }
            }

            @Override
            public void onFailure(int code, String message) {
                Logger.e(TAG, "getSignSwitchState: " + message);
            }
        });
    }

    /**
     * 上传头像（multipart/form-data，同步），返回服务器上的图片地址，失败返回空串
     */
    public String sendUserImg(String url, File file) {
        // The time-based boundary must not occur inside the image bytes, or the server would cut
        // the part short.
        String boundary = "----VrBoundary" + System.currentTimeMillis();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // Both streams are closed before the response is read, which completes the request
            // body.
            try (OutputStream out = conn.getOutputStream(); InputStream in = new FileInputStream(file)) {
                // One part named picture, always labelled image/jpeg whatever the file really
                // holds.
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"picture\"; filename=\""
                        + file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            }
            // read throws on any status other than 200, which ends in the catch and the empty
            // result.
            JsonObject body = new Gson().fromJson(new String(RequestManager.read(conn), "UTF-8"), JsonObject.class)
                    .getAsJsonObject("body");
            // Only status "1" yields the picture address; any other status falls through to the
            // empty string.
            if ("1".equals(body.get("status").getAsString())) {
                return body.get("picture").getAsString();
            }
        } catch (Exception e) {
            Logger.e(TAG, "sendUserImg: " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return "";
    }

    private static void write(File file, byte[] data) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
