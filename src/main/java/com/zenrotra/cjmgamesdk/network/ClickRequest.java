/*
 * Reports a click to "/sdk/click" as a form post carrying the game id, device marker and MAC
 * address added to the caller's params. Nothing is sent when the game id is empty, and the reply
 * and errors are ignored, so the listener argument is not called.
 */
package com.zenrotra.cjmgamesdk.network;

import android.content.Context;

import com.zenrotra.cjmgamesdk.http.HttpRequest;
import com.zenrotra.cjmgamesdk.http.RequestParams;
import com.zenrotra.cjmgamesdk.callback.OnBaseResponseListener;
import com.zenrotra.cjmgamesdk.callback.OnHttpRequestListener;
import com.zenrotra.cjmgamesdk.utils.CommonUtils;
import com.zenrotra.cjmgamesdk.utils.DeviceInfo;

/**
 * 点击上报Request
 */
public class ClickRequest extends BaseRequest {

	public ClickRequest(Context context) {
		this.context = context;
	}

	/**
	 * 点击上报api路径
	 * 
	 */
	public String getApiPath() {
		return "/sdk/click";
	}

	@Override
	public void sendRequest(RequestParams requestParams,
			OnBaseResponseListener listener) {
		String bid = CommonUtils.getGameId(context);
		if (bid.isEmpty()) {
			return;
		}


		// These keys are put into the caller's RequestParams object, so that object is changed by
		// this call.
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
					}

					@Override
					public void onError(String error) {
					}
				});
	}
}
