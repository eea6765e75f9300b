/*
 * Lazily created singleton around an OkHttpClient with 10-second connect and read timeouts, used
 * for asynchronous GETs whose body comes back as a String. getData adds the query parameters to
 * the URL, adds the headers, and enqueues the call. Unlike OkHttpUtils, it calls IOkHttpResult on
 * OkHttp's network thread, so a callback that touches views must switch threads itself.
 */
package com.dranerio.gamesdk.base.okhttp;

import androidx.annotation.NonNull;

import com.dranerio.gamesdk.base.okhttp.listener.IOkHttpResult;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtilsPlus {

    /**
     * Created on the first instance() call; the synchronized getter makes concurrent first callers
     * share one client.
     */
    private static OkHttpUtilsPlus instance;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    public static synchronized OkHttpUtilsPlus instance() {
        if (instance == null) {
            instance = new OkHttpUtilsPlus();
        }
        return instance;
    }

    /**
     * Asynchronous GET of url with optional headers and query parameters (either may be null).
     */
    public void getData(String url, Map<String, String> headers, Map<String, String> params, IOkHttpResult result) {
        // HttpUrl.get throws IllegalArgumentException right away for a malformed or non-http(s)
        // url, so such an error surfaces in the caller rather than in onFailure.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // addQueryParameter encodes both the key and the value, so callers pass raw text;
                // a value that is already encoded gets encoded a second time.
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Request.Builder request = new Request.Builder().url(urlBuilder.build());
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // addHeader keeps duplicate names instead of replacing them, so every entry is
                // sent.
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Only the message is passed on, and an IOException without a message gives null
                // here.
                result.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try (Response r = response) {
                    if (r.isSuccessful()) {
                        // The whole body is read into memory as a String before the response is
                        // closed.
                        result.onSuccess(r.body().string());
                    } else {
                        // For example, "code:500,Internal Server Error"; the reason text can be
                        // empty on protocols that send none.
                        result.onFailure("code:" + r.code() + "," + r.message());
                    }
                }
            }
        });
    }
}
