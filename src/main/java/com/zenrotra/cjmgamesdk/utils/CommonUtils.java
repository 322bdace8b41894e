/*
 * Static helpers shared across the SDK: reading the package version and manifest meta-data, unit
 * and time formatting, string and phone checks, an MD5 digest, network type lookup, and launching
 * apps or installing APKs through intents. handleAdClick ties several together: it reports the
 * click through ClickRequest, then launches the advertised app if its package is installed or
 * downloads it with ApkDownloader if not. getGameId reads the CJMSDK_GAMEID meta-data entry, and
 * ErrorLogRequest checks it before sending anything. Several helpers return quietly on null or
 * invalid input.
 */
package com.zenrotra.cjmgamesdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.zenrotra.cjmgamesdk.http.RequestParams;
import com.zenrotra.cjmgamesdk.entity.AdEntity;
import com.zenrotra.cjmgamesdk.entity.AdParams;
import com.zenrotra.cjmgamesdk.media.ApkDownloader;
import com.zenrotra.cjmgamesdk.network.ClickRequest;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

    /**
     * 获取版本CODE
     *
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        try {
            PackageManager mgr = context.getPackageManager();
            PackageInfo packageInfo = mgr.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
        }
        // Reached only when the lookup threw; any exception is swallowed and 0 is returned.
        return 0;
    }

    /**
     * 根据手机的分辨率从 dp(像素)的单位 转成为 px
     *
     * @param context
     * @param dp
     * @return
     */
    public static int dipToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 11 dp at
        // density 1.5 is 16.5 + 0.5, giving 17.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 格式化时间
     *
     * @param time
     * @param pattern
     * @return
     */
    public static String formatTime(long time, String pattern) {
        Date date = new Date(time);
        // A new formatter is built per call, using the default locale and time zone; CrashHandler
        // calls this with yyyy-MM-dd HH:mm:ss to name its report files.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    /**
     * 读取AndroidManifest.xml中的metedata值
     *
     * @param context
     * @param key
     * @return
     */
    public static String getMetaData(Context context, String key) {
        // Stays empty when the package lookup fails, so a caller can receive an empty string, or
        // null from the bundle lookup below.
        String str = "";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // Returns null when the key is absent or the app has no meta-data bundle.
            str = bundle == null ? null : bundle.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 获取result json
     *
     * @param state
     * @param result
     * @return
     */
    public static String buildResultJson(boolean state, String result) {
        JSONObject object = new JSONObject();
        try {
            // Produces, for example, {"state":true,"result":"ok"}; in org.json a null result
            // removes the key, leaving only state.
            object.put("state", state);
            object.put("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * 处理广告点击事件
     *
     * @param context
     * @param adEntity
     * @param params
     */
    public static void handleAdClick(Context context, AdEntity adEntity, AdParams params) {
        if (context == null || adEntity == null || params == null) {
            return;
        }
        //上报广告点击
        RequestParams req = new RequestParams();
        // The click is reported with a null callback, so its outcome is not observed here.
        req.put("adid", adEntity.getId() + "");
        req.put("position", params.getAdId());
        ClickRequest request = new ClickRequest(context);
        request.sendRequest(req, null);

        //判断手机是否安装
        if (CommonUtils.isPackageInstalled(context, adEntity.getPackageName())) {
            //已安装
            CommonUtils.launchApp(context, adEntity.getPackageName());
        } else {
            //未安装
            String fileName = new File(adEntity.getName() + adEntity.getVersion() + ".zip").getName();
            // The file name is the name plus the version plus .zip, cut by File.getName to its
            // last path segment: name Game with version 3 gives Game3.zip, while a name like a/b
            // keeps only b3.zip.
            ApkDownloader.download(context, adEntity.getDown(), FileUtils.getCacheFile(context, fileName));
        }
    }


    /**
     * 安装apk
     *
     * @param context
     * @param fileApk
     */
    public static void installApk(Context context, File fileApk) {
        if (context == null || fileApk == null) {
            return;
        }
        if (!fileApk.exists()) {
            if (fileApk.length() == 0) {
                return;
            }
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Needed because the context may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri fileUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //替换提供者
            fileUri = CjmFileProvider.getUriForFile(context, context.getPackageName() + ".cjmFileProvider", fileApk);
            // Lets the installer read the content URI it is handed.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            fileUri = Uri.fromFile(fileApk);
        }
        intent.setDataAndType(fileUri,
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 播放滑动动画
     *
     * @param view
     */
    public static void playSlideAnimation(View view) {
        // Slides the view in horizontally, from one full width to its right (x offset 1.0 of its
        // own width) back to its laid-out position.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(100);
        // Fill-after keeps the view at its end position once the 100 ms run finishes.
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 字符串判空
     *
     * @param string
     * @return
     */
    public static boolean isValidString(String string) {
        // False for null, for an empty string and for the literal text null; true for anything
        // else, including a single space.
        return string == null ? false : (string.length() == 0 || string.equals("null") || string.equals("")) ? false : true;
    }


    /**
     * 获取版本名称
     *
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        try {
            PackageManager mgr = context.getPackageManager();
            PackageInfo packageInfo = mgr.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * md5加密
     *
     * @param plainText
     * @return
     */
    public static String md5(String plainText) {
        if (!isValidString(plainText)) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes());
            // MD5 yields 16 bytes, which the loop renders as 32 lowercase hex characters, two per
            // byte.
            byte b[] = md.digest();

            int i;

            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                // Bytes are signed in Java, so a negative value is shifted by 256: byte -1 becomes
                // 255 and prints as ff.
                i = b[offset];
                if (i < 0)
                    i += 256;
                // Values below 16 get a leading zero so each byte takes two characters: 10 prints
                // as 0a.
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }

            if (buf.length() < 24) {
                return buf.toString();
            }

            // Returns the middle 16 of the 32 hex characters, at indexes 8 through 23.
            return buf.substring(8, 24);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断应用是否已安装
     *
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (!isValidString(packageName)) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            // The lookup succeeds only if the package manager knows the package; a
            // NameNotFoundException means it is absent and maps to false.
            pm.getApplicationInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 获取网络类型
     *
     * @param context
     * @return
     */
    public static String getNetworkType(Context context) {
        // Returns the active network's type name, for example WIFI or MOBILE, or NoNetwork when
        // nothing is connected.
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.getTypeName();
        } else {
            return "NoNetwork";
        }
    }

    /**
     * 启动应用
     *
     * @param context
     * @param packageName
     */
    public static void launchApp(Context context, String packageName) {
        if (context == null || !isValidString(packageName)) {
            return;
        }
        PackageManager manager = context.getPackageManager();
        // Null when the package has no launcher activity, in which case nothing is started.
        Intent appIntent = manager.getLaunchIntentForPackage(packageName);
        if (appIntent == null) {
            return;
        }
        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(appIntent);
    }

    /**
     * 验证手机号
     *
     * @param phoneNumber
     * @return
     */
    public static boolean isPhoneNumber(String phoneNumber) {
        if (isValidString(phoneNumber)) {
            // Only 11-digit numbers starting with 1 then 3, 4, 5, 7 or 8 pass.
            String telRegex = "^[1][34587][0-9]{9}$";
            return Pattern.compile(telRegex).matcher(phoneNumber).matches();
        }
        return false;
    }

    /**
     * 获取gameId
     * @param context
     * @return
     */
    public static String getGameId(Context context){
        String gameId = getMetaData(context, "CJMSDK_GAMEID");
        // A missing or empty entry logs a warning and returns an empty string, never null, so
        // callers can call isEmpty directly.
        if (gameId == null || gameId.isEmpty()) {
            DebugLog.getInstance().warn("内推SDK gameID为空，请检查清单文件配置");
            gameId = "";
        }
        return gameId;
    }
}
