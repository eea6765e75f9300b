/*
 * Shows Android toasts through one shared Toast reference. Every display path ends in show, which
 * cancels the previous toast before it makes a new one, so a new message replaces the old one
 * instead of queuing behind it. The overloads that take a resource id, or no Context, get their
 * text and context from SaHelper's context. The isShow flag gates display: the Context overloads
 * taking CharSequence or int check it, and show checks it again.
 */
package com.dranerio.gamesdk.base.utils;

import android.content.Context;
import android.widget.Toast;

import com.dranerio.gamesdk.invoke.SaHelper;

public class ToastUtils {

    public static Toast toast;
    public static boolean isShow = true;


    /** Short duration toast */
    public static void showShort(int messageId) {
        // getString runs before show's try block, so an unknown resource id throws here to the
        // caller instead of being caught.
        showShort(getAppContext().getString(messageId));
    }

    public static void showLong(int messageId) {
        showLong(getAppContext().getString(messageId));
    }

    public static void showLong(String message) {
        showLong(getAppContext(), message);
    }
    public static void showShort(String message) {
        showShort(getAppContext(), message);
    }

    /**
     * Joins two resource strings with ":", so "Connect" and "Failed" give "Connect:Failed".
     */
    public static void showConnErrorShort(int event,int stateChange) {
        showShort(getAppContext().getString(event)+":"+getAppContext().getString(stateChange));
    }

    public static Context getAppContext() {
        return SaHelper.getInstance().getContext();
    }

    public static void showShort(Context context, CharSequence message) {
        if (isShow)
            showShort(context, message == null ? null : message.toString());
    }

    public static void showShort(Context context, int message) {
        if (isShow)
            showShort(context, context.getString(message));
    }

    public static void showLong(Context context, CharSequence message) {
        if (isShow)
            showLong(context, message == null ? null : message.toString());
    }

    public static void showLong(Context context, int message) {
        if (isShow)
            showLong(context, context.getString(message));
    }


    public static void showLong(Context context, String message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    public static void showShort(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * 显示 Toast，先取消上一个
     *
     * @param message  message
     * @param duration 时长 Toast.LENGTH_SHORT
     */
    public static void show(Context context, String message, int duration) {
        if (isShow) {
            try {
                cancelToast();
                // The toast is made with null text, and the message, which may be null, is applied
                // afterwards through setText.
                toast = Toast.makeText(context, null, duration);
                toast.setText(message);
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 取消上一个Toast
     */
    public static void cancelToast() {
        // The reference is not cleared after cancel; the next show simply replaces it.
        if (null != toast) {
            toast.cancel();
        }
    }
}
