/*
 * Shows images in GifImageView widgets from a disk cache named by the URL's md5, downloading on a
 * miss and decoding either as an animated GIF or as a bitmap. display tries the cache first and
 * stops if that shows the image. Otherwise it queues the request in pendingRequests under the URL,
 * and only the first request for a URL starts a download, so concurrent requests share one file.
 * When the download ends, every queued request is shown or failed and the URL's queue is dropped.
 * The single displayListener field is reassigned before each showImage call, because showImage
 * reports through it.
 */
package com.zenrotra.cjmgamesdk.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenrotra.cjmgamesdk.http.BaseTask;
import com.zenrotra.cjmgamesdk.callback.OnDisplayImgListener;
import com.zenrotra.cjmgamesdk.callback.OnDownLoadTaskListener;
import com.zenrotra.cjmgamesdk.utils.CommonUtils;
import com.zenrotra.cjmgamesdk.utils.DebugLog;
import com.zenrotra.cjmgamesdk.utils.FileUtils;
import com.zenrotra.cjmgamesdk.view.LoadingView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ImageLoader extends BaseTask {
	private OnDisplayImgListener displayListener;
	/**
	 * A present key means a download for that URL is running; its list holds every view waiting on
	 * it.
	 */
	public ConcurrentHashMap<String, ArrayList<PendingImage>> pendingRequests;// 当前正在下载的请求集合
																				// (预防重复下载图片)
	private static ImageLoader instance;

	public static ImageLoader getInstance() {
		if (null == instance) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/**
	 * 显示图片
	 */
	public void display(final String url, final GifImageView imgView,
			LoadingView progress, int targetWidth,
			OnDisplayImgListener listener) {
		// The cache-hit path below reports through this field, so it must be set first.
		this.displayListener = listener;

		// view弱引用
		final WeakReference<GifImageView> viewRef = new WeakReference<GifImageView>(
				imgView);
		WeakReference<LoadingView> progressRef = null;
		if (null != progress) {
			progressRef = new WeakReference<LoadingView>(progress);
		}

		// 读取缓存文件
		final File file = loadFromCache(url, viewRef, progressRef, targetWidth);
		if (null == file) {
			return;
		}

		// 缓存文件不存在
		if (null == pendingRequests || null == pendingRequests.get(url)) {
			if (null == pendingRequests)
				pendingRequests = new ConcurrentHashMap<String, ArrayList<PendingImage>>();
			if (null == pendingRequests.get(url))
				pendingRequests.put(url, new ArrayList<PendingImage>());

			pendingRequests.get(url).add(
					new PendingImage(viewRef, progressRef, targetWidth, listener));
			startDownload(url, file);
		} else {
			pendingRequests.get(url).add(
					new PendingImage(viewRef, progressRef, targetWidth, listener));
		}
	}

	/**
	 * 从缓存中取文件
	 */
	private File loadFromCache(String url,
			final WeakReference<GifImageView> viewRef,
			final WeakReference<LoadingView> progressRef, int targetWidth) {
		File file = null;
		// The extension decides how showImage decodes the file: URLs ending ".gif" or ".tmp" in
		// any case get ".gif", all others ".jpg".
		String fileName = CommonUtils.md5(url);
		if (isGif(url)) {
			fileName += ".gif";
		} else {
			fileName += ".jpg";
		}
		Context context = viewRef.get().getContext();
		file = FileUtils.getCacheFile(context, fileName);
		// An empty or undecodable cache file falls through and is returned for the download to
		// overwrite.
		if (file.exists() && file.length() != 0) {
			DebugLog.getInstance().log("ImgDisplayUtils：开始从缓存中取；文件地址： " + file.getAbsolutePath());
			if (showImage(file, viewRef, targetWidth)) {
				// 显示成功，隐藏进度条
				if (null != progressRef && null != progressRef.get()) {
					progressRef.get().setVisibility(View.GONE);
				}
				return null;
			}
		}
		return file;
	}

	/**
	 * 开始下载
	 */
	private void startDownload(final String url, File file) {
		// Requests that join later are added to this same list object, so the callbacks serve them
		// too.
		final ArrayList<PendingImage> pending = pendingRequests.get(url);
		downloadFile(url, file, new OnDownLoadTaskListener() {

			@Override
			public void onStart() {
				DebugLog.getInstance().log("开始下载文件");
			}

			@Override
			public void onLoading(long count, long current) {
				// Example: 512 of 2048 bytes gives 0.25 × 100 = 25.
				int progress = (int) ((float) current / count * 100);
				DebugLog.getInstance().log("下载中..." + progress + "%");
			}

			@Override
			public void onSuccess(File downloadedFile) {
				if (null == pending || pending.size() == 0 || null == downloadedFile
						|| null == pendingRequests) {
					return;
				}

				String newPath = downloadedFile.getAbsolutePath();
				if (null == newPath || newPath.length() < 5) {
					return;
				}
				DebugLog.getInstance().log("下载文件成功, 文件路径: " + newPath);
				// Each item's listener is installed before its showImage call so the result
				// reaches the right caller.
				for (PendingImage item : pending) {
					displayListener = item.listener;
					showImage(downloadedFile, item.viewRef, item.targetWidth);

					// 显示完成后，隐藏进度条
					if (null != item.progressRef) {
						// Visibility is changed through uiHandler rather than on the view directly
						// from this callback.
						postViewMessage(item.progressRef, 1, View.GONE);
					}
				}
				// Dropping the key lets a later display for this URL do a fresh cache lookup and,
				// if needed, a new download.
				pendingRequests.remove(url);
			}

			@Override
			public void onFailure(String error) {
				DebugLog.getInstance().log("下载文件失败：" + error);
				for (PendingImage item : pending) {
					item.listener.onDisplayFail(error);
				}
				if (null != pendingRequests) {
					pendingRequests.remove(url);
				}
			}
		});
	}

	/**
	 * 显示图片
	 */
	public boolean showImage(File file,
			WeakReference<GifImageView> viewRef, int targetWidth) {
		// A collected or missing view returns false without calling the listener.
		if (null == file || null == viewRef || null == viewRef.get()) {
			return false;
		}

		GifImageView imageView = viewRef.get();

		if (isGif(file.getAbsolutePath())) {// GIF
			try {
				// GifDrawable throws IOException on unreadable data, which is reported as a
				// display failure.
				GifDrawable gifFromFile = new GifDrawable(file);
				int intrinsicHeight = gifFromFile.getIntrinsicHeight();
				int intrinsicWidth = gifFromFile.getIntrinsicWidth();
				resizeView(imageView, intrinsicWidth, intrinsicHeight,
						targetWidth);
				imageView.setImageDrawable(gifFromFile);
				displayListener.onDisplaySuccess();
				return true;
			} catch (IOException e) {
				displayListener.onDisplayFail(e.getMessage());
				return false;
			}
		} else {// 静态图片
			// decodeFile returns null when the file cannot be decoded; that case is reported as a
			// failure.
			Bitmap bitmap = BitmapFactory
					.decodeFile(file.getAbsolutePath());
			if (null != bitmap) {
				int imageHeight = bitmap.getHeight();
				int imageWidth = bitmap.getWidth();
				resizeView(imageView, imageWidth, imageHeight, targetWidth);
				imageView.setImageBitmap(bitmap);
				displayListener.onDisplaySuccess();
				return true;
			} else {
				displayListener.onDisplayFail("由文件转为bitmap失败，bitmap为null");
				return false;
			}
		}

	}

	/**
	 * 发送命令给handler (防止子线程操作view)
	 */
	private void postViewMessage(WeakReference<LoadingView> progressRef,
			int code, int arg1) {
		if (null == progressRef || null == progressRef.get()) {
			return;
		}

		LoadingView pView = progressRef.get();
		Message msg = uiHandler.obtainMessage();
		msg.obj = pView;
		msg.what = code;
		msg.arg1 = arg1;
		uiHandler.sendMessage(msg);
	}

	/**
	 * 修改view的尺寸
	 */
	private void resizeView(GifImageView view, int imageWidth,
			int imageHeight, int targetWidth) {
		// These scale types fill the view's existing bounds, so its size is left alone.
		if (view.getScaleType() == ImageView.ScaleType.CENTER_CROP
				|| view.getScaleType() == ImageView.ScaleType.FIT_XY) {
			return;
		}
		if (imageWidth < 1 || imageHeight < 1) {
			return;
		}
		int realWidth = targetWidth;
		int realHeight = 0;
		if (realWidth < 1) {// 未指定宽度时使用图片实际宽度
			realWidth = imageWidth;
		}
		// 按图片的长宽比例计算高度
		realHeight = imageHeight * realWidth / imageWidth;

		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (null != params) {
			params.width = realWidth;
			params.height = realHeight;
		}
	}

	private boolean isGif(String url) {
		return CommonUtils.isValidString(url)
				&& (url.toLowerCase().endsWith(".gif") || url.toLowerCase()
						.endsWith(".tmp"));
	}

	/**
	 * Bound to the looper of the thread that built the loader; what 1 sets visibility to arg1 and
	 * what 2 sets progress to arg1.
	 */
	@SuppressLint("HandlerLeak")
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoadingView pView = (LoadingView) msg.obj;
			if (null == pView) {
				return;
			}
			switch (msg.what) {
			case 1:
				pView.setVisibility(msg.arg1);
				break;
			case 2:
				pView.setProgress(msg.arg1);
				break;
			}
		}
	};

	/**
	 * 等待加载的图片
	 */
	public class PendingImage {
		private WeakReference<GifImageView> viewRef;
		public int targetWidth;// 小于1-保持实际图片大小, 其余-根据指定宽缩放
		private WeakReference<LoadingView> progressRef;
		private OnDisplayImgListener listener;

		public PendingImage(WeakReference<GifImageView> view,
				WeakReference<LoadingView> progress, int width,
				OnDisplayImgListener listener) {
			this.viewRef = view;
			this.targetWidth = width;
			this.progressRef = progress;
			this.listener = listener;
		}
	}

}
