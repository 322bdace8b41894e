/*
 * Delivers SDK result callbacks on the main thread: postCallback queues a task on a Handler bound
 * to the main looper, so the listener runs there whichever thread calls it.
 */
package com.zenrotra.cjmgamesdk.utils;

import android.os.Handler;
import android.os.Looper;

import com.zenrotra.cjmgamesdk.callback.AdCJMResultCallback;

public class MainThreadCallbacks {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final MainThreadCallbacks instance = new MainThreadCallbacks();

    public static MainThreadCallbacks getInstance() {
        return instance;
    }

    //统一处理
    public void postCallback(final AdCJMResultCallback callback, final AdCJMResultCallback.CJMCallbackEnum callbackEnum, final String data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The null check runs when the task executes, so a post with a null callback does
                // nothing.
                if (callback != null) {
                    callback.onCallback(callbackEnum, data);
                }
            }
        });
    }
}
