package com.dranerio.gamesdk.utils;

import android.view.Window;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Proxy handler around an activity's Window.Callback: every key, touch or motion event counts as
 * user activity for {@link ActivityMonitor}, then goes on to the original callback.
 */
public class WindowCallbackInvocation implements InvocationHandler {

    private final Window.Callback delegate;

    public WindowCallbackInvocation(Window.Callback delegate) {
        this.delegate = delegate;
    }

    public Window.Callback getDelegate() {
        return delegate;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String name = method.getName();
        if (name.startsWith("dispatch") && name.endsWith("Event") && !name.contains("Accessibility")) {
            ActivityMonitor.getInstance().update();
        }
        try {
            return method.invoke(delegate, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
