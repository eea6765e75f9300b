/*
 * Answers WebView Safe Browsing hits by telling the response either to go back to safety or to
 * proceed, and builds a WebViewClient that always picks back to safety. On API 27 and above the
 * response is cast and called directly. Below that, the class is looked up by name and its method
 * invoked by reflection. The client also logs main-frame load errors before handing them to the
 * default handling.
 */
package com.sylavik.zk.games.invoke;

import android.os.Build;
import android.webkit.SafeBrowsingResponse;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dranerio.gamesdk.base.utils.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SafeBrowsingHelper {
    private static String TAG = "-SafeBrowsingHelper--> ";

    /**
     * Both branches pass true as the report flag. On API 27 and above, a null or
     * non-SafeBrowsingResponse object fails the instanceof check and is ignored.
     */
    public static void handleSafeBrowsingResponse(Object webViewResponse, boolean backToSafety) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            if (webViewResponse instanceof SafeBrowsingResponse) {
                SafeBrowsingResponse safeBrowsingResponse = (SafeBrowsingResponse) webViewResponse;
                if (backToSafety) {
                    safeBrowsingResponse.backToSafety(true);
                } else {
                    safeBrowsingResponse.proceed(true);
                }
            }
        } else if (null != webViewResponse) {
            // Below API 27 the response is handled through reflection
            invokeSafeBrowsingResponseMethod(webViewResponse, backToSafety);
        }
    }

    /**
     * Does nothing when the class cannot be found or the object is not an instance of it. A
     * missing class is swallowed without logging.
     */
    private static void invokeSafeBrowsingResponseMethod(Object webViewResponse, boolean backToSafety) {
        try {
            Class<?> clazz = Class.forName("android.webkit.SafeBrowsingResponse");
            if (clazz.isInstance(webViewResponse)) {
                Method responseMethod;
                if (backToSafety) {
                    responseMethod = clazz.getMethod("backToSafety", boolean.class);
                } else {
                    responseMethod = clazz.getMethod("proceed", boolean.class);
                }
                // InvocationTargetException here wraps any exception thrown inside backToSafety or
                // proceed itself.
                responseMethod.invoke(webViewResponse, true);
            }
        } catch (ClassNotFoundException ignored) {
        } catch (NoSuchMethodException e) {
            LogUtil.e(TAG + "invokeSafeBrowsingResponseMethod: " + e);
        } catch (IllegalAccessException | InvocationTargetException e) {
            LogUtil.e(TAG + "invokeSafeBrowsingResponseMethod: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Each call returns a new anonymous client with no shared state.
     */
    public static WebViewClient createSafeBrowsingWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onSafeBrowsingHit(WebView view, WebResourceRequest request,
                                          int threatType, SafeBrowsingResponse response) {
                // The threat type is ignored, so every hit goes back to safety.
                handleSafeBrowsingResponse(response, true);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame failures are logged; failed subresources such as images pass
                // straight to the default handler.
                if (request != null && request.isForMainFrame()) {
                    if (error != null) {
                        LogUtil.e(TAG + "onReceivedError mainFrame: " + error.getDescription());
                    }
                }
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The legacy overload adds nothing and only delegates.
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        };
    }
}
