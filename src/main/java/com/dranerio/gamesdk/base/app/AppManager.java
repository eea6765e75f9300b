package com.dranerio.gamesdk.base.app;

import android.app.Activity;
import android.content.Context;

import com.dranerio.gamesdk.invoke.SaHelper;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The one activity stack of the SDK and the host app. Activities are added in onCreate and
 * removed in onDestroy; the top is the newest one.
 */
public class AppManager {

    private static final Stack<Activity> activityStack = new Stack<>();
    private static final AppManager instance = new AppManager();

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * The newest activity, or null when the stack is empty.
     */
    public Activity currentActivity() {
        synchronized (activityStack) {
            return activityStack.isEmpty() ? null : activityStack.lastElement();
        }
    }

    /**
     * Removes the activity from the stack and finishes it.
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    public void finishAllActivity() {
        // A copy, because finishing may call back into finishActivity.
        for (Activity activity : new ArrayList<>(activityStack)) {
            activity.finish();
        }
        activityStack.clear();
    }

    /**
     * The application context: the one given to SaHelper.initSdk, else the top activity's. Null
     * before either exists. Must not log, as LogUtil calls it.
     */
    public Context getAppContext() {
        // Read without getInstance, so asking never creates the SDK singleton.
        SaHelper helper = SaHelper.helper;
        Context context = helper == null ? null : helper.mContext;
        if (context == null) {
            Activity top = currentActivity();
            if (top != null) {
                context = top.getApplicationContext();
            }
        }
        return context;
    }
}
