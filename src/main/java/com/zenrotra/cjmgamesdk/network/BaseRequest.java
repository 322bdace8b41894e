/*
 * Base for SDK requests: each subclass holds a Context and implements sendRequest, and the two
 * parse methods turn JSON response text into entity objects.
 */
package com.zenrotra.cjmgamesdk.network;

import android.content.Context;

import com.zenrotra.cjmgamesdk.http.RequestParams;
import com.zenrotra.cjmgamesdk.callback.OnBaseResponseListener;
import com.zenrotra.cjmgamesdk.entity.ActivateEntity;
import com.zenrotra.cjmgamesdk.entity.AdEntity;
import com.zenrotra.cjmgamesdk.entity.IdentifityEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求及解析基类
 */
public abstract class BaseRequest {
	public Context context;

	/**
	 * Missing keys take the optLong, optString or optInt defaults (0 or ""); if the text is not
	 * valid JSON the exception is printed and an entity with unset fields is still returned.
	 */
	public AdEntity parseAdEntity(String response) {
		AdEntity entity = new AdEntity();
		JSONObject obj;
		try {
			obj = new JSONObject(response);
			entity.setId(obj.optLong("id"));
			entity.setDesc(obj.optString("desc"));
			entity.setDown(obj.optString("down"));
			entity.setSource(obj.optString("source"));
			entity.setIcon(obj.optString("icon"));
			entity.setName(obj.optString("name"));
			entity.setPackageName(obj.optString("packageName"));
			entity.setVersion(obj.optInt("ver"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return entity;
	}

	/**
	 * 发送请求
	 */
	public abstract void sendRequest(RequestParams params,
			OnBaseResponseListener listener);

	public ActivateEntity parseActivateEntity(String response) {
		ActivateEntity activateEntity = new ActivateEntity();
		JSONObject obj;
		try {
			obj = new JSONObject(response);
			activateEntity.setExplain(obj.optString("explain"));
			activateEntity.setLink(obj.optString("link"));
			activateEntity.setMust(obj.optBoolean("must"));
			activateEntity.setUpdate(obj.optBoolean("update"));
			activateEntity.setVer(obj.optString("ver"));
			activateEntity.setName(obj.optString("name"));

			IdentifityEntity identifityEntity = new IdentifityEntity();
			// An absent "fcm" falls back to "{}", giving all-zero identity states; optString also
			// turns a nested object into JSON text so it can be parsed again. If a parse throws,
			// fields set before it are kept and the identity entity is not attached.
			String identifityStr = obj.optString("fcm", "{}");
			JSONObject fcm = new JSONObject(identifityStr);
			identifityEntity.setNameState(fcm.optInt("nameState"));
			identifityEntity.setNameUpState(fcm.optInt("nameUpState"));
			identifityEntity.setFcmState(fcm.optInt("fcmState"));
			identifityEntity.setFcmTime(fcm.optInt("fcmTime"));
			identifityEntity.setMyState(fcm.optInt("myState"));
			activateEntity.setIdentifityEntity(identifityEntity);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return activateEntity;
	}
}
