/*
 * Receives download start, byte progress against the total, the saved file, or error text.
 */
package com.zenrotra.cjmgamesdk.callback;

import java.io.File;

/**
 * 文件下载回调，在主线程回调
 */
public interface OnDownLoadTaskListener {
    void onStart();

    void onLoading(long count, long current);

    void onSuccess(File file);

    void onFailure(String error);
}
