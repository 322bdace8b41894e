/*
 * Success gives an untyped result object; failure gives only a reason string.
 */
package com.zenrotra.cjmgamesdk.callback;

/**
 * 请求结果回调
 */
public interface OnBaseResponseListener {
    void onSuccess(Object result);

    void onFail(String reason);
}
