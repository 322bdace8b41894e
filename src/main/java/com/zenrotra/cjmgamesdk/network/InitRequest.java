/*
 * Performs the SDK start-up call: sendRequest gathers device, game and network details into fresh
 * params and posts them to "/sdk/init". On success the reply is parsed and saved, the first-launch
 * flag is cleared and the listener is told. A message on the activity's main looper then decides
 * whether to show the update dialog and the real-name tip. Errors only go to the listener.
 */
package com.zenrotra.cjmgamesdk.network;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenrotra.cjmgamesdk.http.HttpRequest;
import com.zenrotra.cjmgamesdk.http.RequestParams;
import com.zenrotra.cjmgamesdk.callback.OnBaseResponseListener;
import com.zenrotra.cjmgamesdk.callback.OnHttpRequestListener;
import com.zenrotra.cjmgamesdk.dialog.IdentifiTipDialog;
import com.zenrotra.cjmgamesdk.dialog.UpdateDialog;
import com.zenrotra.cjmgamesdk.entity.ActivateEntity;
import com.zenrotra.cjmgamesdk.entity.IdentifityEntity;
import com.zenrotra.cjmgamesdk.utils.CommonUtils;
import com.zenrotra.cjmgamesdk.utils.DeviceInfo;
import com.zenrotra.cjmgamesdk.utils.GameStateUtils;

public class InitRequest extends BaseRequest {
	private Activity activity;
	private ActivateResultHandler resultHandler;
	private UpdateDialog updateDialog;
	private IdentifiTipDialog nameAuthDialog;

	/**
	 * Bound to the main looper so the dialogs are shown on the UI thread whatever thread delivers
	 * the HTTP callback.
	 */
	private class ActivateResultHandler extends Handler {
		public ActivateResultHandler(Looper mainLooper) {
			super(mainLooper);
		}

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			ActivateEntity entity = null;
			switch (msg.what) {
			// Every what value lands here; the case is chosen by arg1, and only 1000, sent after a
			// successful init, does anything.
			default:
				entity = (ActivateEntity) msg.obj;
				IdentifityEntity identifityEntity = entity.getIdentifityEntity();
				switch (msg.arg1) {
				case 1000:
					// 检测新版本
					if (entity.isUpdate() && null != updateDialog) {
						updateDialog.showDialog(activity);
					}

					// 实名弹窗提示
					boolean shouldShowTip = identifityEntity.getNameState() == 1&& identifityEntity.getMyState() == 0;
					if (shouldShowTip) {
						if (GameStateUtils.getIdentifyTipCount(activity) > 0) {
							if (null != nameAuthDialog) {
								nameAuthDialog.showTip(activity);
							}
						}
					}

					break;
				}
				break;
			}
		}
	}

	public InitRequest(Activity activity) {
		this.activity = activity;
		this.context = activity;
		this.resultHandler = new ActivateResultHandler(activity.getMainLooper());
		this.updateDialog = new UpdateDialog();
		this.nameAuthDialog=new IdentifiTipDialog();
	}

	/**
	 * 激活的api路径
	 * 
	 */
	public String getApiPath() {
		return "/sdk/init";
	}

	@Override
	public void sendRequest(RequestParams params,
			final OnBaseResponseListener listener) {
		String bid = CommonUtils.getGameId(context);
		if (bid.isEmpty()) {
			return;
		}
		// The params argument is ignored; every field comes from the device and the app.
		final RequestParams requestParams = RequestParams.create();

		requestParams.put("device_type", DeviceInfo.getDeviceType());
		requestParams.put("device_resolution", DeviceInfo.getResolution(context));
		requestParams.put("system_type", DeviceInfo.getSystemType());
		requestParams.put("system_version", DeviceInfo.getSystemVersion() + "");
		requestParams.put("game_build", CommonUtils.getVersionCode(context)
				+ "");
		requestParams.put("game_version", CommonUtils.getVersionName(context));
		requestParams.put("network_type", CommonUtils.getNetworkType(context));
		requestParams.put("sdk_version", "android_v1.7.0");
		// Read before sending and cleared only after a successful reply, so after a failed init
		// the next call sends "first" as "1" again.
		boolean firstLaunch = GameStateUtils.isFirstLaunch(context);
		requestParams.put("first", firstLaunch ? "1" : "0");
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
						ActivateEntity activateEntity = parseActivateEntity(response);
						GameStateUtils.saveActivateEntity(context, activateEntity);
						GameStateUtils.setFirstLaunch(context, false);

						// The listener is called on the callback's thread before the dialog
						// message is queued.
						if (null != listener) {
							listener.onSuccess(activateEntity);
						}

						Message msg = resultHandler.obtainMessage();
						msg.obj = activateEntity;
						msg.arg1 = 1000;
						resultHandler.sendMessage(msg);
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
