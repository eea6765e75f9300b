/*
 * Hides or shows the mouse pointer over one view by setting that view's pointer icon, after
 * running the base provider's own hide and show logic. The pointer icon APIs need Android 7.0,
 * which isCaptureProviderSupported checks. After destroy clears both references, hide and show
 * still call the base class but no longer change any icon.
 */
package com.dranerio.gamesdk.moonlight.binding.input.capture;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.PointerIcon;
import android.view.View;

public class AndroidPointerIconCaptureProvider extends InputCaptureProvider {
    protected Context context;
    private View targetView;

    public AndroidPointerIconCaptureProvider(Activity activity, View targetView) {
        this.context = activity;
        this.targetView = targetView;
    }

    public static boolean isCaptureProviderSupported() {
        // 鼠标指针隐藏API在安卓7.0以上可用
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    @Override
    public void hideCursor() {
        super.hideCursor();
        // 应用隐藏鼠标指针API，隐藏鼠标指针
        if (targetView != null && context != null) {
            // TYPE_NULL is the system icon that draws no pointer.
            targetView.setPointerIcon(PointerIcon.getSystemIcon(context,PointerIcon.TYPE_NULL));
        }
    }

    @Override
    public void showCursor() {
        super.showCursor();
        // 显示鼠标指针
        if (targetView != null) {
            // A null icon returns the view to its default pointer.
            targetView.setPointerIcon(null);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        context = null;
        targetView = null;
    }
}
