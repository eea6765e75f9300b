/*
 * Base for modal dialogs shown over the game stream and driven by a TV remote or gamepad. The
 * constructor inflates the subclass's binding and then calls initView. show and dismiss keep
 * OverlayDialogRegistry and the stream surface's focus block in step with the dialog. Keys go
 * first to TvDialogKeyHelper with the subclass's getFocusableButtons list, and only then to normal
 * dispatch. confirmClick and cancelClick close the dialog and then report through the optional
 * OnBtnClickListener.
 */
package com.dranerio.gamesdk.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dranerio.gamesdk.R;
import com.dranerio.gamesdk.base.utils.EventMsg;
import com.dranerio.gamesdk.base.utils.LogUtil;
import com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more.OverlayDialogRegistry;

import java.util.List;

public abstract class BaseDialog extends Dialog {

    public final LayoutInflater mInflater;
    public String TAG = "--" + getClass().getSimpleName() + "-->";
    public Context mContext;
    public OnBtnClickListener mListener;

    public BaseDialog(@NonNull Context context) {
        super(context, R.style.BaseDialog);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        // getBinding and initView run inside this constructor, before the subclass constructor
        // body and its field initializers. They may rely only on mInflater, mContext and what they
        // set themselves, and a field with an initializer that getBinding assigns is reset
        // afterwards.
        ViewBinding binding = getBinding(mInflater, null, false);
        setContentView(binding.getRoot());
        initView();
    }

    public List<View> getFocusableButtons() {
        return TvDialogKeyHelper.emptyList();
    }

    @Override
    public void show() {
        // The show listener is replaced on every show, so a listener set elsewhere with
        // setOnShowListener is overwritten. Registration, focus blocking and initial focus wait
        // until the window is actually shown.
        super.setOnShowListener(dialog -> {
            OverlayDialogRegistry.push(this);
            setUnderlyingStreamFocusBlocked(true);
            TvDialogKeyHelper.requestInitialFocus(this, getFocusableButtons());
        });
        super.show();
    }

    @Override
    public void dismiss() {
        // Undoes show in reverse order: unblock the stream surface, pop the registry entry, then
        // close.
        setUnderlyingStreamFocusBlocked(false);
        OverlayDialogRegistry.pop(this);
        super.dismiss();
    }

    public final void setUnderlyingStreamFocusBlocked(boolean blocked) {
        // Takes effect only when the dialog's context is a GameInputView; any other context leaves
        // the stream surface as it is.
        if (mContext instanceof GameInputView) {
            ((GameInputView) mContext).setStreamSurfaceBlockedForOverlay(blocked);
        }
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        LogUtil.d(TAG + "dispatchKeyEvent>>> 000 ");
        // The helper has first claim on every key. Only keys it reports as unhandled reach normal
        // Dialog dispatch, which includes a subclass's key listener.
        boolean handleKey = TvDialogKeyHelper.handleKey(this, event, getFocusableButtons());
        LogUtil.d(TAG + "dispatchKeyEvent>>> handleKey: " + handleKey);
        if (handleKey) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void onTvFocusChanged(View view) {
    }

    public abstract void initView();

    public abstract ViewBinding getBinding(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot);


    /**
     * Dismisses before notifying, so the listener runs with the dialog already closed; with no
     * listener the click only closes it.
     */
    public final void confirmClick(EventMsg... eventMsg) {
        dismiss();
        if (mListener != null) {
            mListener.onConfirm(eventMsg);
        }
    }

    public final void cancelClick(EventMsg... eventMsg) {
        dismiss();
        if (mListener != null) {
            mListener.onCancel(eventMsg);
        }
    }

    public void setOnBtnClick(OnBtnClickListener listener) {
        this.mListener = listener;
    }

    public interface OnBtnClickListener {
        void onConfirm(EventMsg... eventMsg);

        void onCancel(EventMsg... eventMsg);
    }

}
