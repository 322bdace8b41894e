/*
 * Shows a GIF ad overlay on top of an activity's content view and reports each outcome through an
 * AdCJMResultCallback. init stores the activity and callback, finds the content FrameLayout and
 * sends an activation request. showGifAd builds an AdGifView, loadAdInfo fetches the ad with
 * GiveAdRequest, and showGifView adds the view once the reply arrives. dismissAd removes the view
 * and onDestroy clears everything. A static state value of 1, 2 or 3 is shared by all of these and
 * decides whether a new request is accepted or a late reply is shown.
 */
package com.zenrotra.cjmgamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.zenrotra.cjmgamesdk.callback.AdCJMResultCallback;
import com.zenrotra.cjmgamesdk.callback.OnBaseResponseListener;
import com.zenrotra.cjmgamesdk.dialog.IdentifiTipDialog;
import com.zenrotra.cjmgamesdk.dialog.UpdateDialog;
import com.zenrotra.cjmgamesdk.entity.AdEntity;
import com.zenrotra.cjmgamesdk.entity.AdParams;
import com.zenrotra.cjmgamesdk.network.GiveAdRequest;
import com.zenrotra.cjmgamesdk.network.InitRequest;
import com.zenrotra.cjmgamesdk.utils.CommonUtils;
import com.zenrotra.cjmgamesdk.utils.CrashHandler;
import com.zenrotra.cjmgamesdk.utils.DebugLog;
import com.zenrotra.cjmgamesdk.utils.MainThreadCallbacks;
import com.zenrotra.cjmgamesdk.utils.ResultHandler;
import com.zenrotra.cjmgamesdk.view.AdGifView;

public class AdGifController {
    /**
     * The activity's android.R.id.content layout, set by init and cleared by onDestroy; static, so
     * it is shared by every controller instance.
     */
    public static FrameLayout contentView;
    /**
     * Replaced on every accepted showGifAd call and cleared by onDestroy; dismissAd removes it
     * from contentView but keeps the reference.
     */
    public static AdGifView gifView;
    // 1：空闲  2：正在下载广告信息  3：正在显示
    private static int adGifState = 1;
    /**
     * Null before init and after onDestroy; showGifAd and dismissAd treat null as not initialised
     * and only log an error.
     */
    private Activity activity;

    private static IdentifiTipDialog identifiTipDialog;

    private static UpdateDialog updateDialog;
    private AdParams adParams;
    private AdCJMResultCallback callback;
    private ResultHandler resultHandler;


    /**
     * 显示gif广告
     */
    private void showGifView(final AdEntity adEntity) {
        // A finishing or cleared activity cannot run the UI work below, so the failure is posted
        // straight away.
        if (activity == null || activity.isFinishing()) {
            DebugLog.getInstance().debug("activity为null，或者activity已经销毁");
            MainThreadCallbacks.getInstance().postCallback(callback, AdCJMResultCallback.CJMCallbackEnum.CJM_SHOWGIF_FAIL, "activity为null，或者activity已经销毁");
            return;
        }

        // The view is added on the UI thread, and the state check below runs there too, in order
        // with the runnables of showGifAd and dismissAd.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The state must still be 2. A dismiss or destroy while loading resets it, so a
                // late network reply is reported as a failure instead of shown. An ad already
                // showing keeps state 3, so dismissAd still removes it.
                if (adGifState != 2 || contentView == null || gifView == null) {
                    DebugLog.getInstance().debug("显示gif失败；" + " ADGIF_STATE=" + adGifState);
                    if (adGifState != 3) {
                        adGifState = 1;
                    }
                    MainThreadCallbacks.getInstance().postCallback(callback, AdCJMResultCallback.CJMCallbackEnum.CJM_SHOWGIF_FAIL, "gif广告已取消显示或gif广告正在显示，或当前contentView、gifView为空");
                    return;
                }

                DebugLog.getInstance().debug("显示gif成功");
                gifView.setTvGameName(adEntity);
                contentView.addView(gifView);
                // State 3 makes later showGifAd calls return without loading until dismissAd or
                // onDestroy resets it to 1.
                adGifState = 3;
                MainThreadCallbacks.getInstance().postCallback(callback, AdCJMResultCallback.CJMCallbackEnum.CJM_SHOWGIF_SUCCESS, "gif广告显示成功");


                /* 点击事件 */
                gifView.getIvGifAd().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the adParams current at click time, those of the last accepted
                        // showGifAd call.
                        CommonUtils.handleAdClick(activity.getApplicationContext(), adEntity, adParams);
                    }
                });
            }
        });


    }

    /**
     * 激活
     */
    private void activate() {
        final InitRequest initRequest = new InitRequest(activity);
        // Activation only reports its outcome; success passes result.toString() as the message and
        // leaves the ad state unchanged.
        initRequest.sendRequest(null, new OnBaseResponseListener() {
            @Override
            public void onFail(String reason) {
                DebugLog.getInstance().debug("激活失败；" + "reson = " + reason);
                MainThreadCallbacks.getInstance().postCallback(callback, AdCJMResultCallback.CJMCallbackEnum.CJM_INIT_FAIL, reason);
            }


            @Override
            public void onSuccess(Object result) {
                DebugLog.getInstance().debug("激活成功；" + "result = " + result.toString());
                MainThreadCallbacks.getInstance().postCallback(callback, AdCJMResultCallback.CJMCallbackEnum.CJM_INIT_SUCCESS, result.toString());
            }
        });
    }


    /**
     * 初始化，gameID为空时回调失败，否则进行激活
     */
    public void init(Activity activity, AdCJMResultCallback callback) {
        // Activity and callback are stored before the gameId check, so they stay set even when
        // init reports CJM_INIT_FAIL.
        this.activity = activity;
        this.callback = callback;

        String gameId = CommonUtils.getGameId(activity);
        if (gameId.isEmpty()) {
            MainThreadCallbacks.getInstance().postCallback(callback, AdCJMResultCallback.CJMCallbackEnum.CJM_INIT_FAIL, "gameID为空");
            return;
        }

        CrashHandler.getInstance().init(this.activity.getApplicationContext());

        // Looked up only after a non-empty gameId; until then contentView stays null and
        // showGifView reports failure.
        contentView = activity.getWindow().getDecorView().getRootView().findViewById(android.R.id.content);
        identifiTipDialog = new IdentifiTipDialog();
        updateDialog = new UpdateDialog();

        // activate runs on the UI thread; when init is called from another thread, the request may
        // start after init has returned.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activate(); /* 激活 */
            }
        });
    }


    /**
     * onStart through onStop, onNewIntent and onCreate have empty bodies, so forwarding those
     * events has no effect; only onDestroy changes state.
     */
    public void onStart(Activity activity) {
    }


    public void onRestart(Activity activity) {
    }


    public void onResume(Activity activity) {
    }


    public void onPause(Activity activity) {
    }


    public void onStop(Activity activity) {
    }


    public void onDestroy(Activity activity) {
        // Resets to idle and drops the views and activity, whatever activity is passed; afterwards
        // showGifAd and dismissAd only log until init runs again.
        adGifState = 1;
        contentView = null;
        gifView = null;
        this.activity = null;
    }


    public void onNewIntent(Activity activity, Intent intent) {
    }


    public void onCreate(Activity activity) {

    }

    /**
     * 展示gif广告
     */
    public void showGifAd(final AdParams adParams) {
        if (activity == null) {
            DebugLog.getInstance().error("请先调用初始化接口");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The state check and update run on the UI thread, so overlapping showGifAd calls
                // are handled one at a time.
                DebugLog.getInstance().debug("显示gif；" + "ADGIF_STATE = " + adGifState);

                if (adGifState == 2 || adGifState == 3) {
                    DebugLog.getInstance().debug("gif广告正在下载或正在显示");
                    return;
                }

                // Stored after the state check, so an ignored request keeps the shown ad's
                // parameters for clicks.
                AdGifController.this.adParams = adParams;   //保留参数，用于点击事件使用
                gifView = new AdGifView(activity, adParams);
                loadAdInfo();
            }
        });
    }

    /**
     * 隐藏gif广告
     */
    public void dismissAd() {
        if (activity == null) {
            DebugLog.getInstance().error("请先调用初始化接口");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DebugLog.getInstance().debug("隐藏gif；" + "ADGIF_STATE = " + adGifState);
                // Before any showGifAd, or after onDestroy, there is nothing to remove and the
                // state is left as it is.
                if (gifView == null || contentView == null)
                    return;

                // Removing a view that was never added, as while loading is under way, leaves the
                // layout unchanged; resetting to 1 still lets a new showGifAd start.
                contentView.removeView(gifView);
                adGifState = 1;
            }
        });
    }

    /**
     * 获取展示gif广告浮层尺寸   最小0.2   最大1
     */
    public int getFloatWidth(Activity activity, float scale) {
        if (activity == null) {
            DebugLog.getInstance().error("请先调用初始化接口");
            return 0;
        }
        // Scale is clamped to 0.2..1 and multiplied by 260 dp in pixels, truncated toward zero: if
        // dipToPx gives 520, scale 0.5 returns 260, scale 3 returns 520 and scale 0.1 returns 104.
        // A NaN scale passes both checks and the cast yields 0.
        if (scale < 0.2f)
            scale = 0.2f;
        if (scale > 1)
            scale = 1;
        return (int) (CommonUtils.dipToPx(activity, 260) * scale);
    }

    /**
     * 获取展示gif广告浮层尺寸   最小0.2   最大1
     */
    public int getFloatHeight(Activity activity, float scale) {
        if (activity == null) {
            DebugLog.getInstance().error("请先调用初始化接口");
            return 0;
        }
        // Same clamping as getFloatWidth with a 300 dp base: if dipToPx gives 600, scale 0.5
        // returns 300.
        if (scale < 0.2f)
            scale = 0.2f;
        if (scale > 1)
            scale = 1;
        return (int) (CommonUtils.dipToPx(activity, 300) * scale);
    }

    /**
     * 加载广告信息
     */
    private void loadAdInfo() {
        // Set before the request so a second showGifAd during loading is ignored.
        adGifState = 2;

        final Context context = activity.getApplicationContext();
        final GiveAdRequest giveAdRequest = new GiveAdRequest(context, adParams);
        giveAdRequest.sendRequest(null, new OnBaseResponseListener() {
            @Override
            public void onFail(String reason) {
                DebugLog.getInstance().debug("下载广告信息失败；" + "reason = " + reason);
                // Back to idle so the next showGifAd can retry.
                adGifState = 1;
                MainThreadCallbacks.getInstance().postCallback(callback, AdCJMResultCallback.CJMCallbackEnum.CJM_SHOWGIF_FAIL, reason);
            }


            @Override
            public void onSuccess(Object result) {
                DebugLog.getInstance().debug("下载广告信息成功；" + "result = " + result);
                // The success result is treated as an AdEntity; the state stays 2 until
                // showGifView settles it.
                AdEntity adEntity = (AdEntity) result;
                showGifView(adEntity);  //显示广告
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded only when a ResultHandler is set; otherwise they are ignored.
        if (resultHandler == null)
            return;
        resultHandler.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (resultHandler == null)
            return;
        resultHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
