/*
 * Asks the user to confirm quitting or disconnecting, with wording and button images chosen by
 * setType. Clicks and remote select keys lead either to dismiss or to finishClick, which hides the
 * buttons, may show a progress view and calls the OnConfirmListener while the dialog stays open.
 * For type 7 the roles are swapped: the cancel button runs finishClick and the confirm button
 * dismisses. Selection is tracked through the buttons' enabled flags, which initFocus and the left
 * and right keys set.
 */
package com.sylavik.zk.games.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.viewbinding.ViewBinding;

import com.sylavik.zk.games.R;
import com.sylavik.zk.games.base.app.BaseDialog;
import com.sylavik.zk.games.base.utils.AppLogUtils;
import com.sylavik.zk.games.databinding.DialogAppQuitBinding;

public class ExitDialog extends BaseDialog {

    private static final String TAG = "ExitDialog";
    private OnConfirmListener mOnConfirmListener;
    /**
     * Mode set by setType; it is 0 until set, and only 4, 6, 7 and 8 change the texts and images.
     */
    private int type;
    private DialogAppQuitBinding mBinding;

    public ExitDialog(Activity activity) {
        super(activity);
    }

    @Override
    public ViewBinding getBinding(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        mBinding = DialogAppQuitBinding.inflate(inflater, container, attachToRoot);
        return mBinding;
    }

    @Override
    public void initView() {

        setWindowWidthOrHeight((int) mContext.getResources().getDimension(R.dimen.dp_267), (int) mContext.getResources().getDimension(R.dimen.dp_133));
        initFocus();
        mBinding.btnQuitCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogUtils.d(TAG + "OnClick>> 再玩一下");
                // The cancel button normally dismisses, but for type 7 it is the button that runs
                // finishClick.
                if (type == 7) {
                    finishClick();
                } else {
                    dismiss();
                }
            }
        });
        mBinding.btnQuitConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogUtils.d(TAG + "OnClick>> 退出");
                if (type == 7) {
                    dismiss();
                } else {
                    finishClick();
                }
            }
        });
    }

    /**
     * Type 8 keeps the progress view hidden, and every other type shows it. This method does not
     * dismiss the dialog.
     */
    private void finishClick() {
        if (type == 8) {
            mBinding.progressQuit.setVisibility(View.GONE);
        } else {
            mBinding.progressQuit.setVisibility(View.VISIBLE);
        }
        mBinding.llQuit.setVisibility(View.GONE);

        if (mOnConfirmListener != null) {
            mOnConfirmListener.onConfirm();
        }
    }

    /**
     * Writes to mBinding, so it must be called after inflation. Types other than 4, 6, 7 and 8
     * keep the layout's own text and images, but the click handlers still treat them as a normal
     * exit.
     */
    public void setType(int type) {
        this.type = type;

        AppLogUtils.d(TAG + "setMode>> " + type);


        if (type == 4) {
            mBinding.tvQuitText.setText("确认要退出星辰畅玩吗？");
            mBinding.btnQuitCancel.setBackground(ContextCompat.getDrawable(mContext, R.drawable.select_btn_game_again));
            mBinding.btnQuitConfirm.setBackground(ContextCompat.getDrawable(mContext, R.drawable.select_btn_exit_app));

        } else if (type == 6) {
            mBinding.tvQuitText.setText("确认退出？");
            mBinding.btnQuitCancel.setBackground(ContextCompat.getDrawable(mContext, R.drawable.select_btn_dialog_login_out_disagree));
            mBinding.btnQuitConfirm.setBackground(ContextCompat.getDrawable(mContext, R.drawable.select_btn_dialog_login_out_agree));
        } else if (type == 7) {
            mBinding.tvQuitText.setText("确认断开当前玩家？");
            mBinding.btnQuitCancel.setBackground(ContextCompat.getDrawable(mContext, R.drawable.select_btn_confirm_again));
            mBinding.btnQuitConfirm.setBackground(ContextCompat.getDrawable(mContext, R.drawable.select_btn_dialog_login_out_disagree));

        } else if (type == 8) {
            mBinding.tvQuitText.setText("未能检测到星辰畅玩推荐手柄及虚拟手柄是否确认开游戏？");
            mBinding.btnQuitCancel.setBackground(ContextCompat.getDrawable(mContext, R.drawable.select_btn_unstart_game_vir_check));
            mBinding.btnQuitConfirm.setBackground(ContextCompat.getDrawable(mContext, R.drawable.select_btn_start_game_vir_check));
        }
    }

    /**
     * Starts with confirm selected: it is enabled and focused while cancel is disabled, and the
     * select-key branch of dispatchKeyEvent reads these flags as the choice.
     */
    public void initFocus() {
        setCancelable(false); //按返回的时候不消失
        mBinding.btnQuitCancel.setEnabled(false);
        mBinding.btnQuitConfirm.requestFocus();
        mBinding.btnQuitConfirm.setEnabled(true);
        mBinding.btnQuitConfirm.setFocusable(true);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.mOnConfirmListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Left selects confirm and right selects cancel for every type; these events still go
            // on to super.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                mBinding.btnQuitConfirm.requestFocus();
                mBinding.btnQuitConfirm.setFocusable(true);
                mBinding.btnQuitConfirm.setEnabled(true);
                mBinding.btnQuitCancel.setEnabled(false);
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                mBinding.btnQuitCancel.requestFocus();
                mBinding.btnQuitCancel.setFocusable(true);
                mBinding.btnQuitCancel.setEnabled(true);
                mBinding.btnQuitConfirm.setEnabled(false);
            } else if ((event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_A) || (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) || (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                // Cancel is tested first, so if both buttons are enabled or focused, cancel wins.
                // Both branches match the click listeners, including the swap for type 7.
                if (mBinding.btnQuitCancel.isEnabled() || mBinding.btnQuitCancel.hasFocus()) {
                    AppLogUtils.d(TAG + "OnClick>> 确认.. " + type);
                    if (type == 7) {
                        finishClick();
                    } else {
                        dismiss();
                    }
                } else if (mBinding.btnQuitConfirm.isEnabled() || mBinding.btnQuitConfirm.hasFocus()) {
                    AppLogUtils.d(TAG + "OnClick>> 取消..." + type);
                    if (type == 7) {
                        dismiss();
                    } else {
                        finishClick();
                    }

                }
                // Returning true keeps select keys from reaching super once the action above has
                // run.
                return true;
            }
        }


        return super.dispatchKeyEvent(event);
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

}
