/*
 * Implements AdSdkService by passing every call to one lazily created AdGifController. The
 * controller is held in a static field, so all AdSdkServiceImpl instances, whichever wrapper
 * created them, share the same controller and its ad state.
 */
package com.zenrotra.cjmgamesdk;

import android.app.Activity;
import android.content.Intent;

import com.zenrotra.cjmgamesdk.callback.AdCJMResultCallback;
import com.zenrotra.cjmgamesdk.callback.AdSdkService;
import com.zenrotra.cjmgamesdk.entity.AdParams;

/**
 * 描述：广告SDK 服务类  基于gif播放的 广告SDK
 */
public class AdSdkServiceImpl implements AdSdkService {
    /**
     * volatile so the double-checked creation in getGifController publishes a fully built
     * controller to other threads.
     */
    private volatile static AdGifController gifController;


    /**
     * The first check avoids locking once the controller exists; the second, inside the lock,
     * keeps two racing threads from each creating one.
     */
    private static AdGifController getGifController() {
        if (gifController == null) {
            synchronized (AdSdkServiceImpl.class) {
                if (gifController == null) {
                    gifController = new AdGifController();
                }
            }
        }
        return gifController;
    }

    @Override
    public void init(Activity activity, AdCJMResultCallback callback) {
        getGifController().init(activity, callback);
    }

    @Override
    public void dismissAd() {
        getGifController().dismissAd();
    }

    @Override
    public void showGifAd(AdParams adParams) {
        getGifController().showGifAd(adParams);
    }


    @Override
    public int getFloatWidth(Activity activity, float scale) {
        return getGifController().getFloatWidth(activity, scale);
    }

    @Override
    public int getFloatHeight(Activity activity, float scale) {
        return getGifController().getFloatHeight(activity, scale);
    }


    /**
     * Lifecycle calls are forwarded unchanged; of these, only onDestroy alters controller state.
     */
    @Override
    public void onCreate(Activity activity) {
        getGifController().onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        getGifController().onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        getGifController().onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        getGifController().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        getGifController().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        getGifController().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        getGifController().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        getGifController().onNewIntent(activity, intent);
    }

    /**
     * The activity argument is dropped; AdGifController's result methods take only the request
     * data.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        getGifController().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        getGifController().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
