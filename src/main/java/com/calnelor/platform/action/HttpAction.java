/*
 * Runs one HTTP request per doHttpAction call on a new thread and reports to an ActionCallBack on
 * that thread. Headers and the POST body are set first through the setters and read when the
 * thread runs. GET parameters go into the URL built by packGetUrl.
 */
package com.calnelor.platform.action;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP请求，在子线程中执行；type 1 GET，type 2 POST 原始内容
 */
public class HttpAction {
    public static final int GET = 1;
    public static final int POST = 2;
    /**
     * Milliseconds, applied separately to connecting and to reading.
     */
    private static final int TIMEOUT = 15000;

    private Map<String, String> mHeaders = new HashMap<String, String>();
    private String mPostRawContent;

    /** The context is not needed for a plain HttpURLConnection. */
    public HttpAction(Context context) {
    }

    public void setHeaders(Map<String, String> headers) {
        mHeaders = headers;
    }

    public void setPostRawContent(String content) {
        mPostRawContent = content;
    }

    public String packGetUrl(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(url);
        // For example, base "p" with {a="1 2"} gives "p?a=1+2", and a base already holding "?"
        // gets "&a=1+2". Pairs follow the map's iteration order.
        char separator = url.contains("?") ? '&' : '?';
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                separator = '&';
            }
        } catch (IOException e) {
            // Reached only for an unsupported charset name, which UTF-8 never is.
            e.printStackTrace();
        }
        return sb.toString();
    }

    public void doHttpAction(final int type, final String url, final ActionCallBack callBack) {
        // Each call gets its own thread, so several requests may run at once while sharing this
        // object's headers and body.
        new Thread(new Runnable() {
            @Override
            public void run() {
                request(type, url, callBack);
            }
        }).start();
    }

    private void request(int type, String url, ActionCallBack callBack) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            for (Map.Entry<String, String> header : mHeaders.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            // Any type other than POST leaves the default GET method.
            if (type == POST) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                // Set after the custom headers, so it replaces any Content-Type given there.
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(mPostRawContent == null ? new byte[0] : mPostRawContent.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            // Only 200 counts as success; any other status, including other 2xx codes, goes to
            // onError with that code.
            if (code != HttpURLConnection.HTTP_OK) {
                callBack.onError(code, conn.getResponseMessage());
                return;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // The body is always decoded as UTF-8, whatever charset the server declares.
            callBack.onComplete(body.toString("UTF-8"));
        } catch (IOException e) {
            // -1 marks a network or I/O failure rather than an HTTP status.
            callBack.onError(-1, e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
