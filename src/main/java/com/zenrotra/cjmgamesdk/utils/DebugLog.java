/*
 * One static switch gates all four Android log levels under the single tag CJMGameSDK. Calls made
 * while it is off are dropped, not buffered.
 */
package com.zenrotra.cjmgamesdk.utils;

import android.util.Log;

/**
 * SDK日志，isLogOpen为true时输出
 */
public class DebugLog {
    private static final String TAG = "CJMGameSDK";
    private static final DebugLog instance = new DebugLog();
    /**
     * Public, static and mutable, so any code can turn SDK logging on or off for the whole
     * process. It is off by default.
     */
    public static boolean isLogOpen = false;

    public static DebugLog getInstance() {
        return instance;
    }

    public void log(String msg) {
        if (isLogOpen) {
            Log.i(TAG, msg);
        }
    }

    public void debug(String msg) {
        if (isLogOpen) {
            Log.d(TAG, msg);
        }
    }

    public void warn(String msg) {
        if (isLogOpen) {
            Log.w(TAG, msg);
        }
    }

    public void error(String msg) {
        if (isLogOpen) {
            Log.e(TAG, msg);
        }
    }
}
