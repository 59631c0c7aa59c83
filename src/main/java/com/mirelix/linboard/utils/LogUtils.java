/*
 * Thin static wrappers over android.util.Log: debug messages with a fixed tag or the caller's tag,
 * and errors with the caller's tag.
 */
package com.mirelix.linboard.utils;

import android.util.Log;

/**
 * log utility
 */
public class LogUtils {

    private static final String TAG = "LinBoard";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
