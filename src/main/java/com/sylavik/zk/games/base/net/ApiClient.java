/*
 * Builds the OkHttp client and Retrofit service that requests go through, once per process.
 * getInstance creates the single instance under a lock on the first call, whatever type is passed,
 * and getApi hands out the same NetServiceApi every time. Bodies are parsed with Gson, calls may
 * return RxJava 3 types, and an interceptor adds a Bearer token when one is stored.
 */
package com.sylavik.zk.games.base.net;

import android.text.TextUtils;

import com.sylavik.zk.games.base.constans.APPConstants;
import com.sylavik.zk.games.base.utils.SpUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holder of the Retrofit service of the app's server (APPConstants.BASE_URL).
 */
public class ApiClient {
    private static ApiClient instance;
    private final NetServiceApi api;

    private ApiClient() {
        // Connect waits up to 15 s, and reads and writes up to 30 s each; a slower server fails
        // the call with a timeout.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                // The token stored at registration or login is read again for every request.
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    String token = SpUtils.getInstance().getString("AppToken", "");
                    // An empty or missing token leaves the request unchanged, so calls made before
                    // a token is stored go out without an Authorization header.
                    if (!TextUtils.isEmpty(token)) {
                        request = request.newBuilder().header("Authorization", "Bearer " + token).build();
                    }
                    return chain.proceed(request);
                })
                .build();
        api = new Retrofit.Builder()
                .baseUrl(APPConstants.BASE_URL)
                .client(client)
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(NetServiceApi.class);
    }

    /**
     * type 1 is the app's own server, the only one there is.
     */
    public static synchronized ApiClient getInstance(int type) {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public NetServiceApi getApi() {
        return api;
    }
}
