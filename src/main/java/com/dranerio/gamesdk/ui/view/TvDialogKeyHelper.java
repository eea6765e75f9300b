/*
 * Gives D-pad and gamepad navigation to dialogs on TV by working on a list of views supplied by
 * the caller. requestInitialFocus focuses the first usable view, and handleKey turns key-down
 * events into focus moves or clicks. Both filter the list through isFocusCandidate. Each focus
 * change made here is reported to BaseDialog.onTvFocusChanged when the dialog is a BaseDialog.
 */
package com.dranerio.gamesdk.ui.view;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.dranerio.gamesdk.base.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * TV focus helper for project Dialogs.
 */
public final class TvDialogKeyHelper {

    public static final String TAG = "--TvDialogKeyHelper-->";

    public static void requestInitialFocus(Dialog dialog, List<View> focusableViews) {
        LogUtil.d(TAG + "requestInitialFocus>> 000 ");
        if (dialog == null || focusableViews == null || focusableViews.isEmpty()) {
            return;
        }
        final Window window = dialog.getWindow();
        final View decorView = window != null ? window.getDecorView() : null;
        // The decor view is focused first so the window holds focus. Then the first visible,
        // focusable view in list order takes it, and views after it are not tried.
        Runnable focusRunnable = () -> {
            if (decorView != null) {
                decorView.setFocusableInTouchMode(true);
                decorView.requestFocus();
            }
            for (View view : focusableViews) {
                boolean focusCandidate = isFocusCandidate(view);
                LogUtil.d(TAG + "requestInitialFocus>> focusCandidate: " + focusCandidate);
                if (focusCandidate) {
                    view.requestFocus();
                    notifyFocusChanged(dialog, view);
                    break;
                }
            }
        };
        // Posting defers the focus requests to the decor view's message queue instead of running
        // them during this call; without a decor view they run at once.
        if (decorView != null) {
            decorView.post(focusRunnable);
        } else {
            focusRunnable.run();
        }
    }

    /**
     * Returns true when the key was consumed: left and right move focus, up and down are swallowed
     * without moving, and confirm keys click. Null or empty input, key-up events, an empty
     * candidate list and other keys return false so normal dispatch continues.
     */
    public static boolean handleKey(Dialog dialog, KeyEvent event, List<View> focusableViews) {
        if (dialog == null || event == null || focusableViews == null || focusableViews.isEmpty()) {
            return false;
        }
        // Acting only on ACTION_DOWN keeps one press from firing twice, once for down and once for
        // up.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        int keyCode = event.getKeyCode();
        LogUtil.d(TAG + "handleKey>> keyCode:" + keyCode);
        List<View> candidates = collectFocusCandidates(focusableViews);
        LogUtil.d(TAG + "handleKey>> candidates:" + candidates.toString());
        if (candidates.isEmpty()) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return moveFocus(dialog, candidates, keyCode == KeyEvent.KEYCODE_DPAD_RIGHT);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_BUTTON_A:
                return clickFocused(candidates);
            default:
                return false;
        }
    }

    /**
     * Cycles through the candidates with wraparound. With 3 candidates and index 2 focused,
     * forward gives (2+1)%3 = 0, and backward from index 0 gives (0-1+3)%3 = 2. If none is
     * focused, forward starts at 0 and backward at the last index.
     */
    public static boolean moveFocus(Dialog dialog, List<View> candidates, boolean forward) {
        View current = findFocused(candidates);
        int index = current != null ? candidates.indexOf(current) : -1;
        int nextIndex;
        if (index < 0) {
            nextIndex = forward ? 0 : candidates.size() - 1;
        } else if (forward) {
            nextIndex = (index + 1) % candidates.size();
        } else {
            nextIndex = (index - 1 + candidates.size()) % candidates.size();
        }
        View next = candidates.get(nextIndex);
        next.requestFocus();
        notifyFocusChanged(dialog, next);
        return true;
    }

    /**
     * Clicks the focused view if it is enabled. Otherwise it focuses the first candidate and
     * clicks it only if enabled, still reporting the key as handled. Returns false only when no
     * view in the list qualifies.
     */
    public static boolean clickFocused(List<View> candidates) {
        View focused = findFocused(candidates);
        if (focused != null && focused.isEnabled()) {
            focused.performClick();
            return true;
        }
        for (View view : candidates) {
            if (isFocusCandidate(view)) {
                view.requestFocus();
                if (view.isEnabled()) {
                    view.performClick();
                }
                return true;
            }
        }
        return false;
    }

    public static View findFocused(List<View> candidates) {
        for (View view : candidates) {
            if (view != null && view.isFocused()) {
                return view;
            }
        }
        return null;
    }

    public static List<View> collectFocusCandidates(List<View> source) {
        List<View> result = new ArrayList<>();
        for (View view : source) {
            if (isFocusCandidate(view)) {
                result.add(view);
            }
        }
        return result;
    }

    /**
     * A view qualifies only when it is non-null, VISIBLE and focusable, so INVISIBLE or GONE views
     * are skipped in navigation.
     */
    public static boolean isFocusCandidate(View view) {
        return view != null && view.getVisibility() == View.VISIBLE && view.isFocusable();
    }

    public static void notifyFocusChanged(Dialog dialog, View focused) {
        LogUtil.d(TAG + "notifyFocusChanged>> focused: " + focused);
        if (dialog instanceof BaseDialog) {
            ((BaseDialog) dialog).onTvFocusChanged(focused);
        }
    }

    /**
     * Returns an immutable empty list, which handleKey and requestInitialFocus treat as nothing to
     * navigate.
     */
    public static List<View> emptyList() {
        return Collections.emptyList();
    }
}
