/*
 * Sends an ID-card binding form post to "/sdk/idCard/bind" with the game id, device marker and MAC
 * address added to the caller's params, and passes the raw response text or error string to the
 * listener when one is given.
 */
package com.zenrotra.cjmgamesdk.network;

import android.app.Activity;

import com.zenrotra.cjmgamesdk.http.HttpRequest;
import com.zenrotra.cjmgamesdk.http.RequestParams;
import com.zenrotra.cjmgamesdk.callback.OnBaseResponseListener;
import com.zenrotra.cjmgamesdk.callback.OnHttpRequestListener;
import com.zenrotra.cjmgamesdk.utils.CommonUtils;
import com.zenrotra.cjmgamesdk.utils.DeviceInfo;

public class IdCardBindRequest extends BaseRequest {

	public IdCardBindRequest(Activity activity) {
		this.context = activity;
	}

	/**
	 * 身份证绑定的api路径
	 * 
	 */
	public String getApiPath() {
		return "/sdk/idCard/bind";
	}

	@Override
	public void sendRequest(RequestParams requestParams,
			final OnBaseResponseListener listener) {
		// The caller's params object is modified in place by these puts.
		requestParams.put("bid", CommonUtils.getGameId(context));
		requestParams
				.put("marker",
						DeviceInfo
								.getMarker(context));
		requestParams.put("mac", DeviceInfo.getMacAddress());

		HttpRequest httpRequest = new HttpRequest(context);
		httpRequest.setContentType("application/x-www-form-urlencoded");
		httpRequest.request(requestParams, getApiPath(),
				new OnHttpRequestListener() {

					@Override
					public void onSuccess(String tag, String response) {
						// Unlike the init and ad requests, the listener here receives the unparsed
						// response string.
						if (null != listener) {
							listener.onSuccess(response);
						}
					}

					@Override
					public void onError(String error) {
						if (null != listener) {
							listener.onFail(error);
						}
					}
				});
	}
}
