/*
 * Saves a bitmap as a JPEG at quality 90 under the app's private files directory, and resolves a
 * name to that same absolute path, so getImagePath returns where saveBitmap wrote.
 */
package com.v1.vr.utils;

import android.graphics.Bitmap;

import com.v1.vr.VrApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 类描述：图片文件缓存，保存在应用目录下
 */
public class ImageFileCache {

    public void saveBitmap(Bitmap bitmap, String name) throws IOException {
        File file = new File(getImagePath(name));
        // Creates any subdirectories that name contains before the file is opened.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    public String getImagePath(String name) {
        return new File(VrApplication.getInstance().getFilesDir(), name).getAbsolutePath();
    }
}
