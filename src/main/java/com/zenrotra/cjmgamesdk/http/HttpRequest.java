/*
 * Posts form-encoded parameters to the server named by the CJMSDK_SERVER meta-data plus a path,
 * then unwraps the JSON envelope. The executor is static, so every HttpRequest instance queues
 * onto the same single thread, and a slow request delays every request queued after it. The
 * listener must not assume it runs on the main thread.
 */
package com.zenrotra.cjmgamesdk.http;

import android.content.Context;

import com.zenrotra.cjmgamesdk.callback.OnHttpRequestListener;
import com.zenrotra.cjmgamesdk.utils.CommonUtils;
import com.zenrotra.cjmgamesdk.utils.FileUtils;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 向清单文件meta-data CJMSDK_SERVER 指定的服务器发送请求。
 * 请求在一个后台线程中依次发送，回调也在该线程。
 * 服务器返回 {"code":0,"msg":"...","data":{...}}：code为0时回调data，否则回调msg。
 */
public class HttpRequest {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Context context;
    /**
     * This is read when the request actually runs on the executor, so a change made before that
     * point also affects a request that is already queued.
     */
    private String contentType = "application/x-www-form-urlencoded";

    public HttpRequest(Context context) {
        this.context = context;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Same as post; only POST is ever sent.
     */
    public void request(RequestParams params, String path, OnHttpRequestListener listener) {
        post(params, path, listener);
    }

    public void post(final RequestParams params, final String path, final OnHttpRequestListener listener) {
        // The URL is built on the caller's thread when post is called, not when the request runs.
        final String url = CommonUtils.getMetaData(context, "CJMSDK_SERVER") + path;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String data = null;
                String error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", contentType);
                    OutputStream out = connection.getOutputStream();
                    out.write(params.encode().getBytes("UTF-8"));
                    out.close();
                    JSONObject answer = new JSONObject(FileUtils.readText(connection.getInputStream()));
                    // A missing or non-numeric code counts as -1 and so as failure. Code 0 with no
                    // data field still succeeds, because optString returns an empty string, so
                    // onSuccess receives "".
                    if (answer.optInt("code", -1) == 0) {
                        data = answer.optString("data");
                    } else {
                        error = answer.optString("msg");
                    }
                } catch (Exception e) {
                    // Connection, encoding and JSON parse errors all end here, and the listener
                    // sees the exception's toString.
                    error = e.toString();
                }
                // There is exactly one listener call per request, and data is non-null only when
                // code was 0.
                if (data != null) {
                    listener.onSuccess(path, data);
                } else {
                    listener.onError(error);
                }
            }
        });
    }
}
