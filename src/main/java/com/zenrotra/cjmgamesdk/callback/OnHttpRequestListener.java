/*
 * onError gets the server's msg or the exception text of a failed request.
 */
package com.zenrotra.cjmgamesdk.callback;

/**
 * http请求回调，在请求线程回调；onSuccess收到请求路径和服务器返回的data
 */
public interface OnHttpRequestListener {
    void onSuccess(String tag, String response);

    void onError(String error);
}
