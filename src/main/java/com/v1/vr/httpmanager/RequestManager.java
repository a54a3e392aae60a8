/*
 * Single shared HTTP client: request checks connectivity on the caller's thread, runs load on one
 * of three pooled threads, parses the UTF-8 body with Gson into the requested class and posts the
 * outcome to the main thread. getRequest sends GET and postRequest a form POST; load and read are
 * also called directly for blocking requests.
 */
package com.v1.vr.httpmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.v1.vr.R;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 类描述：网络请求。后台线程请求，Gson解析为指定类型，在主线程回调。
 */
public class RequestManager {

    private static final String TAG = "RequestManager";
    private static RequestManager instance;
    /**
     * At most three requests run at once; further ones wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Gson gson = new Gson();

    public interface OnResponseListener {
        void onSuccess(Object object, int code, String msg);

        void onFailure(int code, String message);
    }

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public void getRequest(Context context, String url, Class<?> cls, OnResponseListener listener) {
        request(context, url, null, cls, listener);
    }

    public void postRequest(Context context, String url, ParamList params, Class<?> cls, OnResponseListener listener) {
        // A null list becomes empty so the call is still a POST, because load picks GET only for
        // null params.
        request(context, url, params == null ? new ParamList() : params, cls, listener);
    }

    private void request(Context context, final String url, final ParamList params, final Class<?> cls,
                         final OnResponseListener listener) {
        // Without a network the failure is reported at once on the calling thread, not through the
        // main-thread post.
        if (!Utils.checkConnection(context)) {
            listener.onFailure(-1, context.getString(R.string.net_nonetwork));
            return;
        }
        // Resolved on the calling thread, so the worker needs only the text.
        final String failure = context.getString(R.string.request_failure);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    String json = new String(load(url, params), "UTF-8");
                    Logger.d(TAG, url + " -> " + json);
                    // Any exception, including a Gson parse error, leaves result null; Gson also
                    // returns null for an empty body, so that counts as failure too.
                    result = gson.fromJson(json, cls);
                } catch (Exception e) {
                    Logger.e(TAG, url + " : " + e);
                    result = null;
                }
                final Object data = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (data != null) {
                            // Success always reports code 200 and a null msg; the server's own
                            // status stays inside the parsed object.
                            listener.onSuccess(data, HttpURLConnection.HTTP_OK, null);
                        } else {
                            listener.onFailure(-1, failure);
                        }
                    }
                });
            }
        });
    }

    /**
     * 同步请求：params为null时GET，否则以表单POST；返回响应内容
     */
    public static byte[] load(String url, ParamList params) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        try {
            if (params != null) {
                StringBuilder body = new StringBuilder();
                for (ParamList.Parameter p : params) {
                    if (body.length() > 0) body.append('&');
                    // Names and values are URL-encoded and null becomes empty; uid 7 and content
                    // "a b" give "uid=7&content=a+b".
                    body.append(URLEncoder.encode(p.name, "UTF-8")).append('=')
                            .append(URLEncoder.encode(p.value == null ? "" : p.value, "UTF-8"));
                }
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.toString().getBytes("UTF-8"));
                }
            }
            // A GET never opens the output stream, so reading the response is what sends the
            // request.
            return read(conn);
        } finally {
            conn.disconnect();
        }
    }

    static byte[] read(HttpURLConnection conn) throws IOException {
        // Any status other than 200, even another 2xx, throws, so every caller treats it as
        // failure.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + conn.getResponseCode());
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        }
    }
}
