package com.v1.vr.httpmanager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.v1.vr.entity.AdEntity;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.PreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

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
        new Thread(new Runnable() {
            @Override
            public void run() {
                File cache = new File(context.getFilesDir(), "AdCache.txt");
                try {
                    AdEntity entity = new Gson().fromJson(new String(RequestManager.load(url, null), "UTF-8"), AdEntity.class);
                    AdEntity.AdInfo ad = entity == null || entity.getBody() == null ? null : entity.getBody().getAd();
                    if (ad == null || ad.getPic() == null) {
                        cache.delete();
                        return;
                    }
                    File image = new File(context.getFilesDir(), "ad_image");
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
                JsonObject body = ((JsonObject) object).getAsJsonObject("body");
                if (body != null && body.has("state")) {
                    PreferencesUtils.getInstance(context).putString("signSwitch", body.get("state").getAsString());
                }
            }

            @Override
            public void onFailure(int code, String message) {
                Logger.e(TAG, "getSignSwitchState: " + message);
            }
        });
    }

    private static void write(File file, byte[] data) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
