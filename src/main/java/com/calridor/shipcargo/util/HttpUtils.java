/*
 * Sends requests through one shared OkHttp client and routes each result back to the main thread.
 * post encodes a form, post_file builds a multipart form with File values as JPEG parts, and get
 * sends a bare request; each passes its URL through server and then hands the request to request.
 * request queues the call, reads the body on OkHttp's thread, and then posts exactly one of the
 * three callbacks to the main looper, so callers may touch views inside them.
 */
package com.calridor.shipcargo.util;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The app's HTTP client (OkHttp 2): form posts, multipart posts and gets, with the callbacks delivered
 * on the main thread. Every request passes here: when the system property "shipcargo.server" is set
 * (e.g. http://127.0.0.1:8089), it takes the place of the URL's scheme, host and port.
 */
public class HttpUtils {

    /**
     * Shared by every instance, so each new HttpUtils() reuses the same connection pool and the
     * timeouts set below.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    static {
        // Set once at class load: 15 s to connect and 30 s between reads; a request that times out
        // ends in onFail.
        client.setConnectTimeout(15, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
    }

    public interface BaseCallBack {
        void onSuccess(Response response, String json);

        void onFail(Request request, IOException e);

        void onError(Response response, int code);
    }

    public void post(String url, Map<String, String> params, BaseCallBack callBack) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values are skipped rather than sent as empty fields.
            if (entry.getValue() != null) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        request(new Request.Builder().url(server(url)).post(builder.build()).build(), callBack);
    }

    public void post_file(String url, Map<String, Object> params, BaseCallBack callBack) {
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof File) {
                File file = (File) value;
                builder.addFormDataPart(entry.getKey(), file.getName(),
                        RequestBody.create(MediaType.parse("image/jpeg"), file));
            } else if (value != null) {
                builder.addFormDataPart(entry.getKey(), value.toString());
            }
        }
        request(new Request.Builder().url(server(url)).post(builder.build()).build(), callBack);
    }

    public void get(String url, BaseCallBack callBack) {
        request(new Request.Builder().url(server(url)).build(), callBack);
    }

    static String server(String url) {
        String server = System.getProperty("shipcargo.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }

    private void request(final Request request, final BaseCallBack callBack) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Request request, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFail(request, e);
                    }
                });
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                // Read here on OkHttp's thread because reading the body is I/O that must stay off
                // the main thread; string() also closes the body, and error replies are read too.
                final String body = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Status 200 to 299 goes to onSuccess with the body text. Any other
                        // status, e.g. 404 or 500, goes to onError with that code, and the body is
                        // not passed on.
                        if (response.isSuccessful()) {
                            callBack.onSuccess(response, body);
                        } else {
                            callBack.onError(response, response.code());
                        }
                    }
                });
            }
        });
    }
}
