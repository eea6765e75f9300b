/*
 * Sizes a payment dialog to the shared dialog dimensions and closes it on a back or gamepad B
 * press, ignoring key presses that come too close together.
 */
package com.sylavik.zk.games.ui.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.sylavik.zk.games.R;
import com.sylavik.zk.games.base.app.BaseDialog;
import com.sylavik.zk.games.databinding.DialogCdkPaymentBinding;

public class CdkPaymentDialog extends BaseDialog {
    long lastDownTime;   //用于解决KEYCODE_.长按步进问题
    DialogCdkPaymentBinding mBinding;

    public CdkPaymentDialog(Context context) {
        super(context);
    }

    @Override
    public ViewBinding getBinding(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        mBinding = DialogCdkPaymentBinding.inflate(inflater, container, attachToRoot);
        return mBinding;
    }

    @Override
    public void initView() {
        setWindowWidthOrHeight((int) mContext.getResources().getDimension(R.dimen.dp_267), (int) mContext.getResources().getDimension(R.dimen.dp_133));
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            long currentTimeMillis = System.currentTimeMillis();
            // A key-down counts only if more than 300 ms have passed since the last counted
            // key-down of any key. If holding B sends repeats at 1000 and 1050 ms, only the first
            // dismisses. Every event still goes to super.
            if (currentTimeMillis - lastDownTime > 300) {
                lastDownTime = currentTimeMillis;
                if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_B || event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }
}
