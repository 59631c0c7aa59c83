/*
 * Static toast helpers that all show through the application context, and that can be silenced
 * together by setting isShow to false.
 */
package com.mirelix.linboard.utils;

import android.widget.Toast;

import com.mirelix.linboard.base.BaseApplication;

/**
 * toast utility
 */
public class ToastUtils {

    /**
     * Throwing here means even a reflective construction fails, which keeps the class purely
     * static.
     */
    private ToastUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Public and writable. Every method below checks it before showing, so false suppresses all
     * toasts made through this class.
     */
    public static boolean isShow = true;

    public static void showShort(CharSequence message) {
        if (isShow) {
            Toast.makeText(BaseApplication.getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The int overloads take a string resource id, which Toast.makeText resolves.
     */
    public static void showShort(int message) {
        if (isShow) {
            Toast.makeText(BaseApplication.getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showLong(CharSequence message) {
        if (isShow) {
            Toast.makeText(BaseApplication.getContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    public static void showLong(int message) {
        if (isShow) {
            Toast.makeText(BaseApplication.getContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * duration is passed to Toast.makeText unchanged, so callers choose the Toast length value
     * themselves.
     */
    public static void show(CharSequence message, int duration) {
        if (isShow) {
            Toast.makeText(BaseApplication.getContext(), message, duration).show();
        }
    }

    public static void show(int message, int duration) {
        if (isShow) {
            Toast.makeText(BaseApplication.getContext(), message, duration).show();
        }
    }
}
