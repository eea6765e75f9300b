/*
 * Builds GET requests and runs them on one shared OkHttpClient, reporting through a Callback.
 * get() returns a GetBuilder, url() sets the address, and build() wraps a finished Request in a
 * RequestCall. execute then enqueues the call. On OkHttp's thread, parseNetworkResponse turns the
 * body into a result, and onResponse or onError is then handed to the main thread through
 * ThreadUtils.
 */
package com.dranerio.gamesdk.base.okhttp;

import androidx.annotation.NonNull;

import com.dranerio.gamesdk.base.okhttp.callback.Callback;
import com.dranerio.gamesdk.base.utils.ThreadUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Small request builder: {@code OkHttpUtils.get().url(u).build().execute(callback)}.
 */
public class OkHttpUtils {

    private static final OkHttpClient client = new OkHttpClient();

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static class GetBuilder {
        private String url;

        public GetBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestCall build() {
            // An unset or malformed url makes Request.Builder.url throw here, at build time, so
            // the error never reaches a Callback.
            return new RequestCall(new Request.Builder().url(url).get().build());
        }
    }

    public static class RequestCall {
        private final Request request;
        /**
         * Always 0, and passed unchanged to every Callback method for this call.
         */
        private final int id = 0;

        RequestCall(Request request) {
            this.request = request;
        }

        /**
         * Runs the request in the background. A failure or a non-2xx answer goes to onError;
         * otherwise the parsed result goes to onResponse.
         */
        public <T> void execute(Callback<T> callback) {
            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    ThreadUtils.runOnUiThread(() -> callback.onError(call, e, id));
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {
                    // The response, and with it its body, is closed when this block ends, so
                    // parseNetworkResponse has to finish reading the body before it returns.
                    try (Response r = response) {
                        if (!r.isSuccessful()) {
                            // A non-2xx answer is thrown so that it takes the same catch path as a
                            // parse failure; a 404, for example, reaches onError as "request
                            // failed, response code: 404".
                            throw new IOException("request failed, response code: " + r.code());
                        }
                        T result = callback.parseNetworkResponse(r, id);
                        ThreadUtils.runOnUiThread(() -> callback.onResponse(result, id));
                    } catch (Exception e) {
                        // This also catches exceptions from parseNetworkResponse. onResponse
                        // itself runs later on the main thread, so its exceptions are not caught
                        // here.
                        ThreadUtils.runOnUiThread(() -> callback.onError(call, e, id));
                    }
                }
            });
        }
    }
}
