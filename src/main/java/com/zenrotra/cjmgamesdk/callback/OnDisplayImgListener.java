/*
 * Reports whether an image reached its view, with error text on failure.
 */
package com.zenrotra.cjmgamesdk.callback;

/**
 * 图片显示回调
 */
public interface OnDisplayImgListener {
    void onDisplaySuccess();

    void onDisplayFail(String error);
}
