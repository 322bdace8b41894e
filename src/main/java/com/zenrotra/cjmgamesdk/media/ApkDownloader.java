/*
 * Downloads an APK for a URL and installs it through CommonUtils.installApk, with toasts when a
 * download starts or fails. download skips URLs marked as in progress, installs an APK already
 * present at the path derived from the target file, and otherwise calls downloadFile. The
 * callbacks update the shared downloading map and, on success, rename the file to that APK path
 * and install it.
 */
package com.zenrotra.cjmgamesdk.media;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zenrotra.cjmgamesdk.http.BaseTask;
import com.zenrotra.cjmgamesdk.callback.OnDownLoadTaskListener;
import com.zenrotra.cjmgamesdk.utils.CommonUtils;
import com.zenrotra.cjmgamesdk.utils.DebugLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * apk下载
 */
public class ApkDownloader extends BaseTask {
	private static Context appContext;
	private static ToastHandler toastHandler;
	/**
	 * Per-URL flag, true from onStart until onSuccess or onFailure resets it; a true entry makes
	 * download return early.
	 */
	private static Map<String, Boolean> downloading;

	/**
	 * 下载apk
	 */
	public static void download(final Context appContext, final String url, final File newFile) {
		ApkDownloader.appContext = appContext;
		// A no-argument Handler binds to the calling thread's looper, so toasts are shown on that
		// thread.
		ApkDownloader.toastHandler = new ToastHandler();
		if (null == downloading) {
			downloading = new HashMap<String, Boolean>();
		}

		if (null != downloading.get(url) && downloading.get(url)) {
			DebugLog.getInstance().log(url + "; 该文件正在下载！");
			return;
		}

		// Example: /cache/game.zip becomes /cache/game.apk; a path without ".zip" is kept as is.
		String apkPath = newFile.getAbsolutePath().replace(".zip", ".apk");
		final File apkFile = new File(apkPath);
		if (installApk(appContext, apkFile)) {
			DebugLog.getInstance().log("文件已存在，直接安装！");
			return;
		}

		downloadFile(url, newFile, new OnDownLoadTaskListener() {

			@Override
			public void onStart() {
				DebugLog.getInstance().log("开始下载文件");
				downloading.put(url, true);
				toastHandler.sendEmptyMessage(1);
			}

			@Override
			public void onLoading(long count, long current) {
				int progress = (int) ((float) current / count * 100);
				DebugLog.getInstance().log("下载中..." + progress + "%");
			}

			@Override
			public void onSuccess(File downloadedFile) {
				downloading.put(url, false);
				DebugLog.getInstance().log("下载成功：" + downloadedFile.getAbsolutePath());
				downloadedFile.renameTo(apkFile);
				installApk(appContext, apkFile);
			}

			@Override
			public void onFailure(String error) {
				downloading.put(url, false);
				DebugLog.getInstance().log("下载失败：" + error);
				toastHandler.sendEmptyMessage(2);
			}
		});
	}

	/**
	 * 安装下载的安装包
	 */
	private static boolean installApk(Context appContext, File newFile) {
		DebugLog.getInstance().log("newFile = " + newFile.getAbsolutePath());
		// File.length() is 0 for a missing file, so missing, empty and non-".apk" files return
		// false without installing.
		if (null == newFile || newFile.length() == 0
				|| !newFile.getAbsolutePath().endsWith(".apk")) {
			return false;
		}

		CommonUtils.installApk(appContext, newFile);
		return true;
	}

	private static class ToastHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String text = "";
			switch (msg.what) {
			case 1:
				text = "正在下载...";
				break;

			case 2:
				text = "下载失败！";
				break;

			default:
				return;
			}
			Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
		}
	}
}
