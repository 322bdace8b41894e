/*
 * Sends a crash or error report to the server path /sdk/appErrorLog. sendRequest adds device and
 * app details to the caller's params, posts them form-encoded through HttpRequest, and turns the
 * HTTP outcome into the OnBaseResponseListener callback, which may be null. CrashHandler uses that
 * callback to decide whether to delete a report file.
 */
package com.zenrotra.cjmgamesdk.network;

import android.content.Context;

import com.zenrotra.cjmgamesdk.http.HttpRequest;
import com.zenrotra.cjmgamesdk.http.RequestParams;
import com.zenrotra.cjmgamesdk.callback.OnBaseResponseListener;
import com.zenrotra.cjmgamesdk.callback.OnHttpRequestListener;
import com.zenrotra.cjmgamesdk.utils.CommonUtils;
import com.zenrotra.cjmgamesdk.utils.DeviceInfo;

public class ErrorLogRequest extends BaseRequest {
    //日志上报
    public ErrorLogRequest(Context context) {
        this.context = context;
    }

    public String getApiPath() {
        return "/sdk/appErrorLog";
    }

    @Override
    public void sendRequest(final RequestParams params, final OnBaseResponseListener callback) {
        // Without a game id nothing is sent and neither callback runs, so a caller waiting for
        // success, such as CrashHandler, keeps its report file.
        if(CommonUtils.getGameId(context).isEmpty()){
            return;
        }

        // These keys are written into the caller's own params object, so that object still carries
        // the device fields after this method returns.
        params.put("deviceName", DeviceInfo.getDeviceName());
        params.put("deviceId", DeviceInfo.getDeviceId(this.context));
        params.put("mac", DeviceInfo.getMacAddress());
        params.put("systemType", DeviceInfo.getSystemType());
        params.put("systemVersion", DeviceInfo.getSystemVersion() + "");
        params.put("versionCode", CommonUtils.getVersionCode(context) + "");
        params.put("versionName", CommonUtils.getVersionName(context));
        params.put("networkType", CommonUtils.getNetworkType(context));
        params.put("sdkVersion", "android_v1.7.0");
        params.put("gameId",CommonUtils.getGameId(context));

        HttpRequest request = new HttpRequest(this.context);
        request.setContentType("application/x-www-form-urlencoded");
        request.post(params, getApiPath(), new OnHttpRequestListener() {
            @Override
            public void onSuccess(String tag, String response) {
                if (callback != null) {
                    // Passes the request tag on and discards the response body.
                    callback.onSuccess(tag);
                }
            }

            @Override
            public void onError(String error) {
                if (callback != null) {
                    callback.onFail(error);
                }
            }
        });
    }
}
