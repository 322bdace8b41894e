/*
 * Collects form fields and encodes them as an application/x-www-form-urlencoded body,
 * percent-encoding keys and values as UTF-8.
 */
package com.zenrotra.cjmgamesdk.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数，按加入顺序保存
 */
public class RequestParams {
    /**
     * Putting a key that already exists replaces its value but keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public static RequestParams create() {
        return new RequestParams();
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    /**
     * 表单编码，null值发送为空字符串
     */
    public String encode() throws UnsupportedEncodingException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            // Example: put a=1, then b=null, encodes as a=1&b=. Spaces become +.
            String value = entry.getValue() == null ? "" : entry.getValue();
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        return form.toString();
    }
}
