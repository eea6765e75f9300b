/*
 * Keeps a stack of weak references to dialogs so callers can ask whether any registered dialog is
 * on screen and which one was pushed most recently. All access to the shared list is serialized on
 * the class lock. Each operation prunes entries whose dialog was collected or is no longer
 * showing, so a dialog must be showing by the next push, pop or query or its entry is dropped.
 */
package com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more;

import android.app.Dialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class OverlayDialogRegistry {

    /**
     * Weak references let a dialog be collected without being popped.
     */
    private static final List<WeakReference<Dialog>> DIALOG_STACK = new ArrayList<>();

    private OverlayDialogRegistry() {
    }

    public static synchronized void push(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        pruneStale();
        DIALOG_STACK.add(new WeakReference<>(dialog));
    }

    public static synchronized void pop(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        final Iterator<WeakReference<Dialog>> iterator = DIALOG_STACK.iterator();
        while (iterator.hasNext()) {
            final Dialog current = iterator.next().get();
            // Collected references are removed in the same pass.
            if (current == null || current == dialog) {
                iterator.remove();
            }
        }
        pruneStale();
    }

    public static synchronized boolean hasShowingDialog() {
        return getTopShowingDialog() != null;
    }

    public static Dialog getTopShowingDialog() {
        synchronized (OverlayDialogRegistry.class) {
            pruneStale();
            // Scans from the end so the most recently pushed showing dialog wins.
            for (int i = DIALOG_STACK.size() - 1; i >= 0; i--) {
                final Dialog dialog = DIALOG_STACK.get(i).get();
                if (dialog != null && dialog.isShowing()) {
                    return dialog;
                }
            }
            return null;
        }
    }

    private static void pruneStale() {
        final Iterator<WeakReference<Dialog>> iterator = DIALOG_STACK.iterator();
        while (iterator.hasNext()) {
            final Dialog dialog = iterator.next().get();
            if (dialog == null || !dialog.isShowing()) {
                iterator.remove();
            }
        }
    }
}
