/*
 * Static helpers used across the app: network state, reading cached text files, device and product
 * identifiers, the stored login token, circular avatar loading and cropping, screen-based size
 * calculations, frame animations and the soft keyboard. The only state the class holds is the
 * fixed display options shared by both avatar loaders; every other method works from its arguments
 * and system services.
 */
package com.v1.vr.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.v1.vr.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 类描述：通用工具
 */
public class Utils {

    /**
     * One default icon covers loading, an empty url and failure; the circle displayer rounds the
     * loaded image, and memory and disk caching avoid fetching the same avatar again.
     */
    private static final DisplayImageOptions USER_IMAGE_OPTIONS = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.icon_common_default)
            .showImageForEmptyUri(R.mipmap.icon_common_default)
            .showImageOnFail(R.mipmap.icon_common_default)
            .displayer(new CircleBitmapDisplayer())
            .cacheInMemory(true).cacheOnDisk(true).build();

    /**
     * 是否有可用网络
     */
    public static boolean checkConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and the absence of an active network both give false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 读取应用目录下的缓存文件，没有时返回null
     */
    public static String ReadCacheFile(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists()) {
            return null;
        }
        // The stream is closed by try-with-resources; the whole file is buffered in memory and
        // decoded as UTF-8, and a read error yields null, as a missing file does.
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 设备号：手机串号，取不到时用ANDROID_ID
     */
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Reading the phone identifier needs the phone state permission; without it a
            // SecurityException is thrown and logged, and the fallback below is used.
            id = tm.getDeviceId();
        } catch (SecurityException e) {
            Logger.w("Utils", "getDeviceId: " + e.getMessage());
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Callers never get null: with neither identifier available, the result is an empty
        // string.
        return id == null ? "" : id;
    }

    /**
     * 产品号（清单中的PRODUCT_CODE）
     */
    public static String getProducted(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // String.valueOf turns a missing PRODUCT_CODE entry into the text null and a numeric
            // value into its decimal text.
            return String.valueOf(info.metaData.get("PRODUCT_CODE"));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getUserToken(Context context) {
        // An empty string means no token was stored.
        return PreferencesUtils.getInstance(context).getString("token", "");
    }

    /**
     * 圆形头像
     */
    public static void setUserImg(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, USER_IMAGE_OPTIONS);
    }

    public static void setRoundImg(String url, ImageView imageView) {
        // Uses the same circular avatar options, so both names give the same result.
        setUserImg(url, imageView);
    }

    /**
     * 图库返回的Uri转为文件路径
     */
    public static String getPicPathFromUri(Uri uri, Activity activity) {
        // A file Uri already holds the path; any other Uri is looked up in the media store's data
        // column, and the cursor is closed automatically.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        }
        // Reached when the query gives no cursor or no row.
        return null;
    }

    /**
     * 截取中间的正方形并裁成圆形
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        // Example: a 300 by 200 bitmap gives size 200 and a shift of minus 50 on x and 0 on y, so
        // the shader samples the centred 200 by 200 square and drawCircle paints it with radius
        // 100.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // ARGB_8888 keeps an alpha channel, so the corners outside the circle stay transparent.
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 播放区域高度（16:9）
     */
    public static int getPlayerHeight(Context context) {
        // Integer division rounds down: a screen 1080 pixels wide gives 1080*9/16 = 607.
        return getScreenWidth(context) * 9 / 16;
    }

    /**
     * 每行columns张3:4的图片，margin为横向总间距
     */
    public static int computeImageHeight3_4(Context context, int margin, int columns) {
        // Example: screen 1080, margin 30 and columns 3 give width (1080-30)/3 = 350 and height
        // 350*4/3 = 466, each step rounded down; columns must be above zero.
        int width = (getScreenWidth(context) - margin) / columns;
        return width * 4 / 3;
    }

    /**
     * 播放帧动画
     */
    public static void startAnimation(ImageView imageView, int drawableRes) {
        imageView.setImageResource(drawableRes);
        // Only animation drawables are started; any other resource is simply shown.
        if (imageView.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) imageView.getDrawable()).start();
        }
    }

    /**
     * 弹出软键盘
     */
    public static void setShowSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
}
