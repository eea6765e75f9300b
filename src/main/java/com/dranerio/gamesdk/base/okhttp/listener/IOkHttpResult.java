package com.dranerio.gamesdk.base.okhttp.listener;

/**
 * Result of an {@link com.dranerio.gamesdk.base.okhttp.OkHttpUtilsPlus} request, delivered on the
 * network thread.
 */
public interface IOkHttpResult {

    /**
     * The body of a 2xx answer.
     */
    void onSuccess(String result);

    /**
     * The error message of a failed request or a non-2xx answer.
     */
    void onFailure(String error);
}
