package com.mirelix.linboard.utils;

import android.graphics.Bitmap;

import com.mirelix.linboard.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * bitmap utility
 */
public class BitmapUtils {

    /**
     * Writes the bitmap as a JPEG named name.jpg in the app's cache folder; null if that fails.
     */
    public static File saveBmpFile(Bitmap bitmap, String name) {
        File file = new File(BaseApplication.getContext().getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            LogUtils.e("BitmapUtils", e.toString());
            return null;
        }
    }
}
