/*
 * Runs as the Unity player activity and connects the Unity game to the GIF ad SDK. onCreate
 * creates an AdSdkServiceImpl through init, and every lifecycle event is forwarded to it. Unity
 * calls the public methods to set the target GameObject and callback method names, show or dismiss
 * the ad and ask for overlay sizes; results go back through UnityPlayer.UnitySendMessage. Because
 * AdSdkServiceImpl keeps its controller static, this activity shares ad state with CJMPlatform
 * when both are used.
 */
package com.zenrotra.cjmgamesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenrotra.cjmgamesdk.callback.AdCJMResultCallback;
import com.zenrotra.cjmgamesdk.callback.AdSdkService;
import com.zenrotra.cjmgamesdk.entity.AdParams;
import com.zenrotra.cjmgamesdk.utils.CommonUtils;
import com.zenrotra.cjmgamesdk.utils.DebugLog;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * 描述：提供给unity调用的类
 */
public class CJMUnity3DPlatform extends UnityPlayerActivity {
    /**
     * Target GameObject for every message sent back; while null, SendMessageToUnity drops all
     * results.
     */
    private String UnityGameObjectName = null;   // unity类名
    /**
     * Receives both success and failure of showing the GIF; the JSON's success flag tells them
     * apart.
     */
    private String UnityShowAdGifCallback;        //unity接受回调方法名
    private String UnityGetFloatWidthCallback;    //unity接受回调方法名
    private String UnityGetFloatHeightCallback;    //unity接受回调方法名
    /**
     * Assigned in init from onCreate, which Android calls before the other lifecycle methods that
     * use it.
     */
    private AdSdkService adSdkService;


    @Override
    protected void onStart() {
        super.onStart();
        adSdkService.onStart(CJMUnity3DPlatform.this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        adSdkService.onRestart(CJMUnity3DPlatform.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adSdkService.onResume(CJMUnity3DPlatform.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        adSdkService.onPause(CJMUnity3DPlatform.this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        adSdkService.onStop(CJMUnity3DPlatform.this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must come first because it creates adSdkService, which the next line uses.
        init(CJMUnity3DPlatform.this);
        adSdkService.onCreate(CJMUnity3DPlatform.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this the controller's activity is null, so showGifAd and dismissAd from Unity only
        // log an error.
        adSdkService.onDestroy(CJMUnity3DPlatform.this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        adSdkService.onNewIntent(CJMUnity3DPlatform.this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        adSdkService.onActivityResult(CJMUnity3DPlatform.this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        adSdkService.onRequestPermissionsResult(CJMUnity3DPlatform.this, requestCode, permissions, grantResults);
    }

    /**
     * 初始化
     */
    public void init(Activity activity) {
        DebugLog.getInstance().debug("调用了初始化");
        adSdkService = new AdSdkServiceImpl();     // 获取接口具体实例
        // init is called with this activity, so the ad overlay is added to this activity's content
        // layout.
        adSdkService.init(activity, new AdCJMResultCallback() {
            @Override
            public void onCallback(CJMCallbackEnum callbackEnum, String result) {
                String method;
                boolean success;
                // Only the two show-GIF outcomes reach Unity; CJM_INIT_SUCCESS, CJM_INIT_FAIL and
                // any other value stop at default. For example CJM_SHOWGIF_FAIL with reason r is
                // sent to UnityShowAdGifCallback as buildResultJson(false, r).
                switch (callbackEnum) {
                    case CJM_SHOWGIF_SUCCESS:
                        method = UnityShowAdGifCallback;
                        success = true;
                        break;
                    case CJM_SHOWGIF_FAIL:
                        method = UnityShowAdGifCallback;
                        success = false;
                        break;
                    default:
                        return;
                }

                SendMessageToUnity(method, CommonUtils.buildResultJson(success, result));
            }
        });
    }

    public void setUnityGameObjectName(String unityGameObjectName) {
        this.UnityGameObjectName = unityGameObjectName;
        DebugLog.getInstance().debug("SDK收到Unity传递过来的类名：" + unityGameObjectName);
    }

    public void setUnityShowAdGifCallbackName(String unityShowAdGifCallback) {
        this.UnityShowAdGifCallback = unityShowAdGifCallback;
        DebugLog.getInstance().debug("SDK收到Unity传递过来的方法名：" + unityShowAdGifCallback);
    }

    public void setUnityGetFloatWidthCallbackName(String unityGetFloatWidthCallback) {
        this.UnityGetFloatWidthCallback = unityGetFloatWidthCallback;
        DebugLog.getInstance().debug("SDK收到Unity传递过来的方法名：" + unityGetFloatWidthCallback);
    }

    public void setUnityGetFloatHeightCallbackName(String unityGetFloatHeightCallback) {
        this.UnityGetFloatHeightCallback = unityGetFloatHeightCallback;
        DebugLog.getInstance().debug("SDK收到Unity传递过来的方法名：" + unityGetFloatHeightCallback);
    }

    /**
     * 展示gif广告
     */
    public void showGifAd(int x, int y, int rotate, float scale, float alpha, String floatColor, String gameNameTextColor, String adKey) {
        DebugLog.getInstance().debug("调用了展示gif广告");
        // adKey is passed as the ad id; the other values go to the builder unchecked, and the
        // outcome arrives later through the init callback.
        AdParams adParams = new AdParams.Builder()
                .setX(x)
                .setY(y)
                .setRotate(rotate)
                .setScale(scale)
                .setAlpha(alpha)
                .setFloatColor(floatColor)
                .setGameNameTextColor(gameNameTextColor)
                .setAdId(adKey)
                .build();

        adSdkService.showGifAd(adParams);
    }

    /**
     * 隐藏gif广告
     */
    public void dismissAd() {
        DebugLog.getInstance().debug("调用了关闭gif广告");
        adSdkService.dismissAd();
    }

    /**
     * 获取展示gif广告浮层尺寸   最小0.2   最大1
     */
    public void getFloatWidth(float scale) {
        // The size is sent back as a message, not returned: a width of 260 arrives as
        // buildResultJson(true, "260"). Success is always true here since this activity is never
        // null.
        int width = adSdkService.getFloatWidth(CJMUnity3DPlatform.this, scale);
        SendMessageToUnity(UnityGetFloatWidthCallback, CommonUtils.buildResultJson(true, String.valueOf(width)));
    }

    /**
     * 获取展示gif广告浮层尺寸   最小0.2   最大1
     */
    public void getFloatHeight(float scale) {
        int height = adSdkService.getFloatHeight(CJMUnity3DPlatform.this, scale);
        SendMessageToUnity(UnityGetFloatHeightCallback, CommonUtils.buildResultJson(true, String.valueOf(height)));
    }

    public void setLogModel(boolean isLogOpen) {
        // Same static DebugLog switch as CJMPlatform.setLogModel.
        DebugLog.isLogOpen = isLogOpen;
    }


    /**
     * java调用unity方法
     */
    private void SendMessageToUnity(String unityMethodName, String params) {
        // Both a GameObject name and a method name are needed; a missing one is only logged, so
        // that result is lost.
        if (UnityGameObjectName == null) {
            DebugLog.getInstance().debug("unityGameObjectName is null ! ");
            return;
        }
        if (unityMethodName == null) {
            DebugLog.getInstance().debug("methodName is null ! ");
            return;
        }

        UnityPlayer.UnitySendMessage(UnityGameObjectName, unityMethodName, params);
    }
}
