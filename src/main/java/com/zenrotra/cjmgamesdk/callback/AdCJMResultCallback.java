/*
 * Single result callback for the ad SDK, with init and gif-show outcomes told apart by the enum.
 */
package com.zenrotra.cjmgamesdk.callback;

/**
 * 广告SDK结果回调，结果在主线程回调
 */
public interface AdCJMResultCallback {
    enum CJMCallbackEnum {
        CJM_INIT_SUCCESS,
        CJM_INIT_FAIL,
        CJM_SHOWGIF_SUCCESS,
        CJM_SHOWGIF_FAIL
    }

    void onCallback(CJMCallbackEnum callbackEnum, String result);
}
