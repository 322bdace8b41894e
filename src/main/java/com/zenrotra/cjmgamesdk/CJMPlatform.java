/*
 * Gives the game a single entry point for the GIF ad SDK. getInstance returns one shared
 * CJMPlatform, and each call goes to an AdSdkServiceImpl created on first use, which reaches the
 * shared AdGifController. init must run before showGifAd or dismissAd do anything. The lifecycle
 * methods pass the host activity's events through, and onDestroy clears the ad state.
 */
package com.zenrotra.cjmgamesdk;

import android.app.Activity;
import android.content.Intent;

import com.zenrotra.cjmgamesdk.callback.AdCJMResultCallback;
import com.zenrotra.cjmgamesdk.callback.AdSdkService;
import com.zenrotra.cjmgamesdk.entity.AdParams;
import com.zenrotra.cjmgamesdk.utils.DebugLog;

/**
 * 描述：广告SDK  门户类
 */
public class CJMPlatform {
    private AdSdkService adSdkService;
    /**
     * volatile together with the double check in getInstance ensures one instance is created and
     * seen fully built.
     */
    private volatile static CJMPlatform instance;

    /**
     * Created on first use; because AdSdkServiceImpl keeps its controller in a static field, this
     * service shares ad state with any other AdSdkServiceImpl.
     */
    private AdSdkService getAdSdkService() {
        if (adSdkService == null)
            adSdkService = new AdSdkServiceImpl();
        return adSdkService;
    }

    public static CJMPlatform getInstance() {
        if (instance == null) {
            synchronized (CJMPlatform.class) {
                if (instance == null)
                    instance = new CJMPlatform();
            }
        }
        return instance;
    }

    public void init(Activity activity, AdCJMResultCallback callback) {
        getAdSdkService().init(activity, callback);
    }

    /**
     * 隐藏gif广告
     */
    public void dismissAd() {
        getAdSdkService().dismissAd();
    }

    /**
     * 展示广告
     */
    public void showGifAd(AdParams adParams) {
        getAdSdkService().showGifAd(adParams);
    }

    /**
     * 获取展示gif广告浮层尺寸   最小0.2   最大1
     */
    public int getFloatWidth(Activity activity, float scale) {
        return getAdSdkService().getFloatWidth(activity, scale);
    }

    /**
     * 获取展示gif广告浮层尺寸   最小0.2   最大1
     */
    public int getFloatHeight(Activity activity, float scale) {
        return getAdSdkService().getFloatHeight(activity, scale);
    }

    /**
     * Sets the static DebugLog flag, so it switches logging for all users of DebugLog at once.
     */
    public void setLogModel(boolean isLogOpen) {
        DebugLog.isLogOpen = isLogOpen;
    }

    public void onCreate(Activity activity) {
        getAdSdkService().onCreate(activity);
    }


    public void onStart(Activity activity) {
        getAdSdkService().onStart(activity);
    }


    public void onRestart(Activity activity) {
        getAdSdkService().onRestart(activity);
    }


    public void onResume(Activity activity) {
        getAdSdkService().onResume(activity);
    }


    public void onPause(Activity activity) {
        getAdSdkService().onPause(activity);
    }


    public void onStop(Activity activity) {
        getAdSdkService().onStop(activity);
    }


    public void onDestroy(Activity activity) {
        getAdSdkService().onDestroy(activity);
    }


    public void onNewIntent(Activity activity, Intent intent) {
        getAdSdkService().onNewIntent(activity, intent);
    }


    /**
     * The activity is passed on, though the controller's handler does not use it.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        getAdSdkService().onActivityResult(activity, requestCode, resultCode, data);
    }


    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        getAdSdkService().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
