/*
 * Shows an error message in a dialog fragment with a single confirm button. The message is kept
 * both in errorMsg and in the fragment arguments, so initView can still read it from the arguments
 * after the fragment is rebuilt through the no-argument constructor.
 */
package com.dranerio.gamesdk.ui.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.viewbinding.ViewBinding;

import com.dranerio.gamesdk.R;
import com.dranerio.gamesdk.base.app.BaseDialogFragment;
import com.dranerio.gamesdk.databinding.DialogErrorAlertBinding;

public class ErrorDialog extends BaseDialogFragment {


    public String errorMsg;
    public DialogErrorAlertBinding mBinding;


    /** Used by the system when it rebuilds the dialog; the message comes back from the arguments. */
    public ErrorDialog() {
    }

    /**
     * Stores the message under the key errorMsg, which initView reads back when the field is null.
     */
    public ErrorDialog(String errorMsg) {
        this.errorMsg = errorMsg;
        Bundle args = new Bundle();
        args.putString("errorMsg", errorMsg);
        setArguments(args);
    }

    @Override
    public ViewBinding getBinding(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DialogErrorAlertBinding.inflate(inflater, container, false);
        return mBinding;
    }

    @Override
    public void initView() {
        // A set field wins and a null field falls back to the arguments. A null or empty message
        // leaves the layout's own title text.
        if (errorMsg == null && getArguments() != null) {
            errorMsg = getArguments().getString("errorMsg");
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            mBinding.tvTitle.setText(errorMsg);
        }

        // Confirm is made focusable and given its focused background up front. Its click forwards
        // onConfirm to mListener with no EventMsg and does not dismiss the dialog itself.
        mBinding.btnConfirm.setFocusable(true);
        mBinding.btnConfirm.setClickable(true);
        mBinding.btnConfirm.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.mipmap.icon_btn_confirm_focus));
        mBinding.btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onConfirm();
                }
            }
        });
    }
}
