/*
 * Contract for the ad SDK: init with a result callback, show or dismiss a gif ad, and size the
 * floating ad for a scale. It also has one hook for each Activity lifecycle, new-intent,
 * activity-result and permission-result event, which the host passes on from its own Activity.
 */
package com.zenrotra.cjmgamesdk.callback;

import android.app.Activity;
import android.content.Intent;

import com.zenrotra.cjmgamesdk.entity.AdParams;

/**
 * 描述：广告SDK 服务接口
 */
public interface AdSdkService {
    void init(Activity activity, AdCJMResultCallback callback);

    void dismissAd();

    void showGifAd(AdParams adParams);

    int getFloatWidth(Activity activity, float scale);

    int getFloatHeight(Activity activity, float scale);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
