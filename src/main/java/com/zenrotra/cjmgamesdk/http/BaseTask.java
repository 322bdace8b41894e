/*
 * Downloads one URL to a file on a new thread for each call, streaming through an 8 KB buffer into
 * a sibling .tmp file. The file is renamed to the target name only after the whole body has
 * arrived, so a partial download never sits under the final name.
 */
package com.zenrotra.cjmgamesdk.http;

import android.os.Handler;
import android.os.Looper;

import com.zenrotra.cjmgamesdk.callback.OnDownLoadTaskListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载任务基类
 */
public class BaseTask {
    /**
     * Static and bound to the main looper, so every posted callback runs on the UI thread,
     * whichever thread started the download.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 在子线程下载url到file：先写入file.tmp，完成后改名为file。
     * onStart在调用线程回调，其余回调在主线程。
     */
    public static void downloadFile(final String url, final File file, final OnDownLoadTaskListener listener) {
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File tmp = new File(file.getAbsolutePath() + ".tmp");
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // This is -1 when the server sends no length, so onLoading may report a total
                    // of -1.
                    final long count = connection.getContentLength();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(tmp);
                    byte[] buffer = new byte[8192];
                    long current = 0;
                    for (int read; (read = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, read);
                        current += read;
                        // The posted lambda runs later, after current has moved on, so it captures
                        // this final copy.
                        final long loaded = current;
                        mainHandler.post(() -> listener.onLoading(count, loaded));
                    }
                    out.close();
                    in.close();
                    if (!tmp.renameTo(file)) {
                        throw new IOException("无法保存文件：" + file);
                    }
                    mainHandler.post(() -> listener.onSuccess(file));
                } catch (IOException e) {
                    // Any failure, including a failed rename, removes the partial .tmp file before
                    // reporting.
                    tmp.delete();
                    mainHandler.post(() -> listener.onFailure(e.toString()));
                }
            }
        }).start();
    }
}
