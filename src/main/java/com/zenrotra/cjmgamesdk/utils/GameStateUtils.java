/*
 * Persists small per-install game state in the private SharedPreferences file cjm_game_state: a
 * first-launch flag, the remaining count of real-name prompts and the last activation result. The
 * activation entity is stored by Java serialization and Base64-encoded without line breaks, so it
 * fits a string preference. It is read back the same way, with a default entity as fallback.
 */
package com.zenrotra.cjmgamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.zenrotra.cjmgamesdk.entity.ActivateEntity;
import com.zenrotra.cjmgamesdk.entity.IdentifityEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 保存游戏状态：是否首次启动、激活结果、实名提示剩余次数
 */
public class GameStateUtils {
    /**
     * Remaining prompt count returned until setIdentifyTipCount is first called.
     */
    private static final int IDENTIFY_TIP_COUNT = 3;

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("cjm_game_state", Context.MODE_PRIVATE);
    }

    public static boolean isFirstLaunch(Context context) {
        return getPreferences(context).getBoolean("firstLaunch", true);
    }

    public static void setFirstLaunch(Context context, boolean firstLaunch) {
        // apply updates memory at once and writes to disk in the background, so an immediate read
        // already sees the new value.
        getPreferences(context).edit().putBoolean("firstLaunch", firstLaunch).apply();
    }

    public static int getIdentifyTipCount(Context context) {
        return getPreferences(context).getInt("identifyTipCount", IDENTIFY_TIP_COUNT);
    }

    public static void setIdentifyTipCount(Context context, int count) {
        getPreferences(context).edit().putInt("identifyTipCount", count).apply();
    }

    public static void saveActivateEntity(Context context, ActivateEntity entity) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // ActivateEntity and everything it holds must be Serializable. Otherwise writeObject
            // throws, and the failure is only logged while the previous saved value stays.
            out.writeObject(entity);
            out.close();
            getPreferences(context).edit().putString("activateEntity", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            DebugLog.getInstance().error("保存激活信息失败：" + e);
        }
    }

    /**
     * 最近保存的激活信息；没有时返回带默认实名设置的空实体
     */
    public static ActivateEntity getActivateEntity(Context context) {
        String saved = getPreferences(context).getString("activateEntity", null);
        if (saved != null) {
            try {
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(saved, Base64.NO_WRAP)));
                // If the stored bytes no longer match ActivateEntity's serialized form, this
                // throws and the default entity below is returned.
                return (ActivateEntity) in.readObject();
            } catch (Exception e) {
                DebugLog.getInstance().error("读取激活信息失败：" + e);
            }
        }
        // The fresh entity always carries an IdentifityEntity, so callers get real-name settings
        // even before any activation was saved.
        ActivateEntity entity = new ActivateEntity();
        entity.setIdentifityEntity(new IdentifityEntity());
        return entity;
    }
}
