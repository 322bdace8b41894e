/*
 * Static helpers that gather device facts: the ANDROID_ID secure setting, brand and model from
 * Build, the API level, the current display size in pixels and the wlan0 hardware address. Each
 * call reads the value afresh; nothing is cached.
 */
package com.zenrotra.cjmgamesdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.net.NetworkInterface;

/**
 * 设备信息
 */
public class DeviceInfo {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 设备标识
     */
    public static String getMarker(Context context) {
        // Returns the same value as getDeviceId.
        return getDeviceId(context);
    }

    public static String getDeviceName() {
        return Build.BRAND + " " + Build.MODEL;
    }

    public static String getDeviceType() {
        return Build.MODEL;
    }

    public static String getSystemType() {
        return "android";
    }

    public static int getSystemVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Formatted as width x height in pixels, for example 1080x1920.
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * wlan0的MAC地址；读不到时（Android 6起应用都读不到）返回系统给出的占位地址
     */
    public static String getMacAddress() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac != null && mac.length > 0) {
                StringBuilder text = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two uppercase hex digits and a colon. %02X prints a
                    // negative byte in its unsigned form, so -1 gives FF.
                    text.append(String.format("%02X:", b));
                }
                // Drops the trailing colon, so six bytes give a 17-character address.
                return text.substring(0, text.length() - 1);
            }
        } catch (Exception e) {
            DebugLog.getInstance().error("读取MAC地址失败：" + e);
        }
        // Reached when wlan0 is absent, has no address, or the lookup throws.
        return "02:00:00:00:00:00";
    }
}
