package com.dranerio.gamesdk.base.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Result handler for {@link com.dranerio.gamesdk.base.okhttp.OkHttpUtils}. parseNetworkResponse
 * runs on the network thread; onError and onResponse run on the main thread.
 */
public abstract class Callback<T> {

    /**
     * Download progress: progress 0..1 of total bytes. Called by subclasses that report it.
     */
    public void inProgress(float progress, long total, int id) {
    }

    /**
     * Turns a successful response into the result, e.g. saves the body to a file.
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
