/*
 * Asks for confirmation before leaving a running game, with remote-key focus handling and an
 * optional countdown. initView sizes the window and wires both buttons. downTimeCountTime starts
 * the countdown, whose expiry closes the dialog and calls the activity's onExitDialogConfirmed.
 * The buttons cancel the timer, close the dialog and then call the confirm or cancel listener.
 * Focus changes decide which button is enabled, and every dismiss cancels the timer.
 */
package com.dranerio.gamesdk.ui.view;

import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.viewbinding.ViewBinding;

import com.dranerio.gamesdk.R;
import com.dranerio.gamesdk.base.utils.LogUtil;
import com.dranerio.gamesdk.databinding.DialogGameExitBinding;
import com.dranerio.gamesdk.ui.GameActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * 游戏内退出确认弹窗
 * <p>
 * 该弹窗用于游戏过程中用户退出时的确认操作，支持倒计时自动确认和手动取消/确认。
 * 当倒计时结束时会自动执行退出操作，用户也可以通过按钮选择确认或取消退出。
 * </p>
 * <p>
 * 弹窗关闭时自动取消倒计时定时器。
 * </p>
 */
public class GameExitDialog extends BaseDialog {
    public DialogGameExitBinding mBinding;
    public GameActivity mActivity;
    /**
     * 默认倒计时时长（毫秒），默认值15秒
     */
    public int defaultTimer = 15000;
    /**
     * 游戏退出倒计时定时器
     */
    public CountDownTimer downTimer;
    /**
     * 确认退出监听器
     */
    public OnConfirmListener mOnConfirmListener;

    /**
     * 取消退出监听器
     */
    public OnCancelListener mOnCancelListener;


    /**
     * super inflates the binding and runs initView before mActivity is assigned, so initView must
     * not use mActivity.
     */
    public GameExitDialog(GameActivity gameActivity) {
        super(gameActivity);
        mActivity = gameActivity;
        LogUtil.d(TAG + " 初始化 gameActivity:" + mActivity);
    }

    @Override
    public ViewBinding getBinding(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        mBinding = DialogGameExitBinding.inflate(inflater, parent, attachToRoot);
        return mBinding;
    }


    @Override
    public void initView() {
        // 空指针检查
        if (mBinding == null || mContext == null) {
            // Any missing prerequisite closes the dialog and leaves the buttons unwired.
            LogUtil.w(TAG + "initView: mBinding or mContext is null");
            dismiss();
            return;
        }

        Window window = getWindow();
        if (window == null) {
            LogUtil.w(TAG + "initView: window is null");
            dismiss();
            return;
        }

        window.setGravity(Gravity.CENTER);
        WindowManager mManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if (mManager == null) {
            LogUtil.w(TAG + "initView: WindowManager is null");
            dismiss();
            return;
        }

        DisplayMetrics outMetrics = new DisplayMetrics();
        mManager.getDefaultDisplay().getMetrics(outMetrics);

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) mContext.getResources().getDimension(R.dimen.dp_267);
        params.height = (int) mContext.getResources().getDimension(R.dimen.dp_133);

        // 设置标题文本
        if (mBinding.tvTitle != null) {
            mBinding.tvTitle.setText(mContext.getString(R.string.exitGameHint));
        }

        // 禁止返回键和点击外部关闭
        setCancelable(false);

        // 设置确认按钮点击事件
        if (mBinding.btnConfirm != null) {
            mBinding.btnConfirm.setEnabled(true);
            mBinding.btnConfirm.setFocusable(true);
            // The timer is cancelled and the dialog closed before the listener runs, so the
            // countdown cannot fire after a manual confirm.
            mBinding.btnConfirm.setOnClickListener(v -> {
                LogUtil.d(TAG + "btnConfirm>>> ");
                // 取消倒计时定时器
                cancelCountDownTimer();
                dismiss();
                if (mOnConfirmListener != null) {
                    mOnConfirmListener.onConfirm();
                }
            });
        }

        // 设置取消按钮点击事件
        if (mBinding.btnCancel != null) {
            // Cancel starts disabled and confirm enabled; onTvFocusChanged later swaps this so
            // only the focused button is enabled.
            mBinding.btnCancel.setEnabled(false);
            mBinding.btnCancel.setOnClickListener(v -> {
                LogUtil.d(TAG + "btnCancel>>> ");
                // 取消倒计时定时器，防止手动取消后定时器继续执行
                cancelCountDownTimer();
                dismiss();
                if (mOnCancelListener != null) {
                    mOnCancelListener.onCancel();
                }
            });
        }
    }

    /**
     * 启动倒计时定时器
     * <p>
     * 倒计时结束后会关闭弹窗并通知游戏Activity确认退出。
     * </p>
     *
     * @param gameActivity 游戏Activity实例
     */
    public void downTimeCountTime(GameActivity gameActivity) {
        // 先取消之前的定时器（如果有），防止重复创建
        cancelCountDownTimer();
        
        // With a null activity no timer runs at all, since any earlier one was already cancelled
        // above.
        if (gameActivity == null) {
            LogUtil.w(TAG + "downTimeCountTime: gameActivity is null");
            return;
        }

        downTimer = new CountDownTimer(defaultTimer, 1000) {
            @Override
            public void onTick(long l) {
                // 检查binding是否可用
                if (mBinding != null && mBinding.tvDownTime != null) {
                    // l is the remaining time in milliseconds; 3200 gives 3 and prints as 03 S.
                    String display = String.format("%1$02d S", l / 1000);
                    mBinding.tvDownTime.setText(display);
                }
            }

            @Override
            public void onFinish() {
                // Expiry reports straight to the activity; mOnConfirmListener is not called on
                // this path. Nothing happens if the activity is finishing.
                if (gameActivity != null && !gameActivity.isFinishing()) {
                    // 取消定时器
                    cancelCountDownTimer();
                    // 关闭弹窗并通知Activity确认退出
                    dismiss();
                    gameActivity.onExitDialogConfirmed();
                }
            }
        };
        downTimer.start();
    }
    
    /**
     * 取消倒计时定时器
     */
    public final void cancelCountDownTimer() {
        // finally clears the field even if cancel throws, so repeated calls do nothing and a new
        // countdown can start cleanly.
        if (downTimer != null) {
            try {
                downTimer.cancel();
            } catch (Exception e) {
                LogUtil.e(TAG + "cancelCountDownTimer error: " + e.getMessage() + e);
            } finally {
                downTimer = null;
            }
        }
    }


    /**
     * 设置确认监听器
     *
     * @param listener 确认监听器
     */
    public void setOnConfirmListener(OnConfirmListener listener) {
        this.mOnConfirmListener = listener;
    }

    /**
     * 设置取消监听器
     *
     * @param listener 取消监听器
     */
    public void setOnCancelListener(OnCancelListener listener) {
        this.mOnCancelListener = listener;
    }

    /**
     * 确认退出监听器
     */
    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * 取消退出监听器
     */
    public interface OnCancelListener {
        void onCancel();
    }

    @Override
    public List<View> getFocusableButtons() {
        if (mBinding == null) {
            return java.util.Arrays.asList();
        }
        // Confirm comes first, then cancel; null entries are removed only on API 24 and later,
        // where removeIf is available.
        List<View> buttons = java.util.Arrays.asList(mBinding.btnConfirm, mBinding.btnCancel);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            buttons.removeIf(Objects::isNull);
        }
        return buttons;
    }

    @Override
    public void onTvFocusChanged(View view) {
        LogUtil.d(TAG + "onTvFocusChanged>>> 000 ");
        
        // 空指针检查
        if (mBinding == null) {
            LogUtil.w(TAG + "onTvFocusChanged: mBinding is null");
            return;
        }
        
        // Whichever of the two buttons gains focus becomes enabled and the other disabled; for
        // example, moving to cancel enables cancel and disables confirm. Any other view changes
        // nothing.
        if (view == mBinding.btnConfirm) {
            LogUtil.d(TAG + "onTvFocusChanged>>> 111 ");
            if (mBinding.btnConfirm != null) {
                mBinding.btnConfirm.setEnabled(true);
                mBinding.btnConfirm.setFocusable(true);
            }
            if (mBinding.btnCancel != null) {
                mBinding.btnCancel.setEnabled(false);
            }
        } else if (view == mBinding.btnCancel) {
            LogUtil.d(TAG + "onTvFocusChanged>>> 222 ");
            if (mBinding.btnCancel != null) {
                mBinding.btnCancel.setEnabled(true);
                mBinding.btnCancel.setFocusable(true);
            }
            if (mBinding.btnConfirm != null) {
                mBinding.btnConfirm.setEnabled(false);
            }
        }
    }

    @Override
    public void dismiss() {
        // 在弹窗关闭时取消定时器
        cancelCountDownTimer();
        // The base dismiss that follows also unblocks the stream surface and pops this dialog from
        // the registry.
        super.dismiss();
    }


}
