/*
 * Fetches a GIF ad for one ad position and shows it in the shared floating GIF view. sendRequest
 * posts to "/sdk/give"; the parsed reply goes to adHandler as message 1, which calls showAd on the
 * handler's thread. ImageLoader then loads the ad image, and its result comes back as message 2
 * (success, reporting the stored adEntity) or 3 (failure text). Request errors also become message
 * 3, so the listener is only called from the handler.
 */
package com.zenrotra.cjmgamesdk.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenrotra.cjmgamesdk.AdGifController;
import com.zenrotra.cjmgamesdk.http.HttpRequest;
import com.zenrotra.cjmgamesdk.http.RequestParams;
import com.zenrotra.cjmgamesdk.callback.OnBaseResponseListener;
import com.zenrotra.cjmgamesdk.callback.OnDisplayImgListener;
import com.zenrotra.cjmgamesdk.callback.OnHttpRequestListener;
import com.zenrotra.cjmgamesdk.entity.AdEntity;
import com.zenrotra.cjmgamesdk.entity.AdParams;
import com.zenrotra.cjmgamesdk.media.ImageLoader;
import com.zenrotra.cjmgamesdk.utils.CommonUtils;
import com.zenrotra.cjmgamesdk.utils.DebugLog;
import com.zenrotra.cjmgamesdk.utils.DeviceInfo;
import com.zenrotra.cjmgamesdk.view.AdGifView;

/**
 * gif广告请求
 */
public class GiveAdRequest extends BaseRequest {
	private AdParams adParams;
	private AdHandler adHandler;
	/**
	 * Set by message 1 and read by message 2, so the success callback reports the entity whose
	 * image was shown.
	 */
	private AdEntity adEntity = null;
	private OnBaseResponseListener responseListener;

	public GiveAdRequest(Context context, AdParams adParams) {
		this.context = context;
		this.adParams = adParams;
		// The no-argument Handler constructor binds to the looper of the constructing thread, so
		// all handler work runs there.
		this.adHandler = new AdHandler();
	}

	/**
	 * 广告api路径
	 * 
	 */
	public String getApiPath() {
		return "/sdk/give";
	}

	private class AdHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				adEntity = (AdEntity) msg.obj;
				showAd(adEntity);
				break;
			case 2:
				if (null != responseListener) {
					responseListener.onSuccess(adEntity);
				}
				break;
			case 3:
				if (null != responseListener) {
					responseListener.onFail((String) msg.obj);
				}
				break;
			}
		}
	};

	/**
	 * what: 1 carries a parsed ad, 2 means the image was shown, 3 carries a failure String in obj.
	 */
	private void postResult(int what, Object obj) {
		Message msg = adHandler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		adHandler.sendMessage(msg);
	}

	private void showAd(AdEntity entity) {
		// The overlay is cleared when the activity is destroyed before the answer arrives.
		if (null == entity || null == AdGifController.gifView) {
			postResult(3, "gif广告已取消显示");
			return;
		}

		CommonUtils.dipToPx(context, adParams.getScale() * 250);
		ImageLoader.getInstance().display(entity.getSource(),
				AdGifController.gifView.getIvGifAd(), null,
				AdGifView.floatWidth, new OnDisplayImgListener() {

					@Override
					public void onDisplaySuccess() {
						postResult(2, "gif广告下载成功");
					}

					@Override
					public void onDisplayFail(String error) {
						DebugLog.getInstance().log("gif广告加载失败");
						postResult(3, error);
					}

				});
	}

	@Override
	public void sendRequest(RequestParams requestParams,
			OnBaseResponseListener listener) {
		// Stored before the game-id check, so an empty id returns without any callback.
		this.responseListener = listener;

		String bid = CommonUtils.getGameId(context);
		if (bid.isEmpty()) {
			return;
		}
		// A fresh params object is built; the requestParams argument is not used.
		RequestParams params = RequestParams.create();

		// 广告类型
		params.put("type", "gif");

		// 广告id
		params.put("position", adParams.getAdId());

		params.put("bid", CommonUtils.getGameId(context));
		params.put("marker",
				DeviceInfo.getMarker(context));
		params.put("mac", DeviceInfo.getMacAddress());

		HttpRequest httpRequest = new HttpRequest(context);
		httpRequest.setContentType("application/x-www-form-urlencoded");
		httpRequest.request(params, getApiPath(),
				new OnHttpRequestListener() {

					@Override
					public void onSuccess(String tag, String response) {
						AdEntity entity = parseAdEntity(response);
						postResult(1, entity);
					}

					@Override
					public void onError(String error) {
						postResult(3, error);
					}
				});
	}
}
