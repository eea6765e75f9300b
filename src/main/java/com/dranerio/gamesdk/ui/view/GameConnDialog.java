/*
 * Shows one of several connection or queue states, selected by an integer type, with a confirm
 * button and a countdown. setData redraws texts and buttons for a type, restarts a 15-second
 * countdown that stops the stream and closes the dialog on expiry, and moves focus to the confirm
 * button when it is usable. A confirm click reports EventMsg code 5 carrying the constructor's
 * bean, and back or B exits the queue for some types. dismiss also cancels the countdown.
 */
package com.dranerio.gamesdk.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.viewbinding.ViewBinding;

import com.dranerio.gamesdk.R;
import com.dranerio.gamesdk.base.constant.GameConstant;
import com.dranerio.gamesdk.base.utils.EventMsg;
import com.dranerio.gamesdk.base.utils.LogUtil;
import com.dranerio.gamesdk.data.bean.WsAckGameQueueBean;
import com.dranerio.gamesdk.databinding.DialogGameConnBinding;
import com.dranerio.gamesdk.ui.GameActivity;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class GameConnDialog extends BaseDialog {

    /**
     * Type last passed to the constructor or setData; setData handles -2, -1 and 0 to 5, and the
     * key listener reads this field when a key arrives.
     */
    public int mType;
    /**
     * Set only by the constructor; setData logs its own bean but does not store it, so confirm
     * events keep carrying this one.
     */
    public WsAckGameQueueBean bean;
    public GameActivity mActivity;
    public DialogGameConnBinding mBinding;
    /**
     * Countdown length in milliseconds; with the 1000 ms interval the label counts down in whole
     * seconds from about 15.
     */
    public int defaultTimer = 15000;
    public CountDownTimer downTimer;


    /**
     * _bean must be non-null because its toString is logged. When super runs initView, mActivity
     * and mType are still unset; the key listener reads them only later, when a key arrives.
     */
    public GameConnDialog(GameActivity gameActivity, int type, WsAckGameQueueBean _bean) {
        super(gameActivity);
        mActivity = gameActivity;
        mType = type;
        bean = _bean;
        LogUtil.d(TAG + " 初始化 gameActivity:" + mActivity + ", mType" + mType + ",bean: " + _bean.toString());
    }

    @Override
    public void initView() {
        // Without a context the dialog closes itself before any window setup.
        if (mContext == null) {
            dismiss();
            return;
        }

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager mManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        mManager.getDefaultDisplay().getMetrics(outMetrics);

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) mContext.getResources().getDimension(R.dimen.dp_267);
        params.height = (int) mContext.getResources().getDimension(R.dimen.dp_133);

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                LogUtil.d(TAG + "onKey>> keyCode:" + keyCode + ",mType: " + mType + ",mActivity:" + mActivity);
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_BUTTON_B) {
                    // Queue exit applies to types below 1 and to types 2 and 3: for example -1, 0,
                    // 2 and 3 call queueExit and close, while 1, 4 and 5 do not. Nothing happens
                    // when mActivity is null.
                    if ((mType < 1 || mType > 1 && mType < 4) && mContext != null) {
                        if (mActivity != null) {
                            mActivity.queueExit();
                            dismiss();
                        }
                    }

                    // On every back or B press, whatever the type, a false hasGameResource flag is
                    // set to true.
                    if (!GameConstant.hasGameResource.get()) {
                        GameConstant.hasGameResource.set(true);
                    }
                }
                // Returning false lets the normal Dialog back handling run after this listener.
                return false;
            }
        });

    }

    public final void downTimeCountTime(GameActivity gameActivity) {
        // A refresh of the shown dialog restarts the countdown instead of running a second one.
        if (downTimer != null) {
            downTimer.cancel();
        }
        downTimer = new CountDownTimer(defaultTimer, 1000) {
            @Override
            public void onTick(long l) {
                // l is the remaining time in milliseconds; for example 9400 gives 9, printed as 09
                // S.
                String display = String.format("%1$02d S", l / 1000);
                mBinding.tvDownTime.setText(display);
            }

            @Override
            public void onFinish() {
                // On expiry the stream is stopped and the dialog closed, unless the activity is
                // null or already finishing.
                if (gameActivity != null && !gameActivity.isFinishing()) {
                    gameActivity.stopGameSteam();
                    dismiss();
                }
            }
        };
        downTimer.start();
    }

    @Override
    public ViewBinding getBinding(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        mBinding = DialogGameConnBinding.inflate(inflater, parent, attachToRoot);
        return mBinding;
    }

    public void setData(GameActivity gameActivity, int type, WsAckGameQueueBean _bean) {
        mActivity = gameActivity;
        mType = type;
        // Every setData call restarts the countdown from defaultTimer, even when the type is
        // unchanged.
        downTimeCountTime(gameActivity);
        LogUtil.d(TAG + "setData>> " + "gameActivity:" + mActivity + "QueueDialog" + ", mType" + mType + ",bean: " + _bean.toString());

        // Types 0 and 1, and any value outside the listed cases, keep the current views; focus
        // handling below still runs.
        switch (type) {
            case -1:
                mBinding.btnCancel.setFocusable(false);
                mBinding.btnConfirm.setEnabled(true);
                mBinding.btnConfirm.setFocusable(true);
                mBinding.btnConfirm.setClickable(true);
                mBinding.tvMsg.setVisibility(View.VISIBLE);
                mBinding.btnConfirm.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.mipmap.icon_btn_back_hover));
                mBinding.tvMsg.setText(mContext.getString(R.string.gotoBackActivity));
                // An empty or null otherMsg keeps the existing title.
                String otherMsg = _bean.getOtherMsg();
                if (!TextUtils.isEmpty(otherMsg)) {
                    mBinding.tvTitle.setText(otherMsg);
                }
                break;
            case -2:
                mBinding.btnCancel.setFocusable(false);
                mBinding.btnConfirm.setEnabled(true);
                mBinding.btnConfirm.setFocusable(true);
                mBinding.btnConfirm.setClickable(true);
                // Only a null otherMsg is skipped here; an empty string still replaces the title
                // and hides tvMsg.
                if (!Objects.isNull(_bean.getOtherMsg())) {
                    mBinding.tvTitle.setVisibility(View.VISIBLE);
                    mBinding.tvTitle.setText(_bean.getOtherMsg());
                    mBinding.tvMsg.setVisibility(View.GONE);
                }
                mBinding.btnConfirm.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.mipmap.icon_btn_back_hover));
                break;
            case 0:
                break;
            case 1:
                break;
            case 2:
                mBinding.btnCancel.setFocusable(false);
                mBinding.btnCancel.setVisibility(View.GONE);
                mBinding.btnConfirm.setVisibility(View.VISIBLE);
                mBinding.btnConfirm.setEnabled(true);
                mBinding.btnConfirm.setFocusable(true);
                mBinding.btnConfirm.setClickable(true);
                mBinding.btnConfirm.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.mipmap.icon_btn_back_hover));
                mBinding.tvMsg.setVisibility(View.VISIBLE);
                mBinding.tvTitle.setText(mContext.getString(R.string.notHasGameResource));
                // A non-empty otherMsg replaces the default retry hint.
                if (TextUtils.isEmpty(_bean.getOtherMsg())) {
                    mBinding.tvMsg.setText(mContext.getString(R.string.tryAgainLater));
                } else {
                    mBinding.tvMsg.setText(_bean.getOtherMsg());
                }

                break;
            case 3:
                mBinding.tvMsg.setVisibility(View.VISIBLE);

                // A non-null index is formatted into the queue position text; a null index shows
                // the generic hint instead.
                if (!Objects.isNull(_bean.getIndex())) {
                    mBinding.tvMsg.setText(mContext.getString(R.string.queuingToEnter, _bean.getIndex()));
                } else {
                    mBinding.tvMsg.setText(mContext.getString(R.string.queuePositionDefHint));
                }
                mBinding.tvTitle.setText(mContext.getString(R.string.gameQueueingStart));
                mBinding.btnConfirm.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.mipmap.icon_btn_queuing));
                // With confirm unfocusable here, getFocusableButtons returns an empty list and
                // applyConfirmFocus does nothing for this type.
                mBinding.btnConfirm.setFocusable(false);
                mBinding.btnConfirm.setClickable(false);
                break;
            case 4:
                mBinding.tvTitle.setText(mContext.getString(R.string.queuedSuccess));
                mBinding.tvMsg.setVisibility(View.VISIBLE);
                mBinding.tvMsg.setText(mContext.getString(R.string.gameIsAboutToLoad));
                mBinding.btnConfirm.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.mipmap.icon_btn_confirm_focus));
                mBinding.btnCancel.setVisibility(View.GONE);
                mBinding.btnConfirm.setFocusable(false);
                mBinding.btnConfirm.setClickable(false);
                // Confirm is disabled and unfocusable, so the remote has no button to move to in
                // this state.
                mBinding.btnConfirm.setEnabled(false);
                break;

            case 5://匹配服务器失败
                mBinding.btnCancel.setFocusable(false);
                mBinding.btnConfirm.setEnabled(true);
                mBinding.btnConfirm.setFocusable(true);
                mBinding.btnConfirm.setClickable(true);
                mBinding.tvMsg.setVisibility(View.VISIBLE);
                mBinding.tvTitle.setText(mContext.getString(R.string.failedToMatchServer));
                mBinding.btnConfirm.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.mipmap.icon_btn_back_hover));
                String msg = _bean.getOtherMsg();
                if (!TextUtils.isEmpty(msg)) {
                    mBinding.tvMsg.setText(msg);
                }
                break;
        }
        // Runs after the switch so that it sees the focusable and visibility state the chosen case
        // just set.
        applyConfirmFocus();
    }

    @Override
    public List<View> getFocusableButtons() {
        // An empty list is returned when the binding is missing or confirm is unfocusable or
        // hidden, as it is for types 3 and 4.
        if (mBinding == null) {
            return TvDialogKeyHelper.emptyList();
        }
        if (!mBinding.btnConfirm.isFocusable() || mBinding.btnConfirm.getVisibility() != View.VISIBLE) {
            return TvDialogKeyHelper.emptyList();
        }
        return Collections.singletonList(mBinding.btnConfirm);
    }

    public final void applyConfirmFocus() {
        if (mBinding.btnConfirm.isFocusable() && mBinding.btnConfirm.getVisibility() == View.VISIBLE) {
            wireConfirmClick();
            // The focus request is posted, so it runs later on the UI thread, after the view
            // changes made in this call.
            mBinding.btnConfirm.post(() -> mBinding.btnConfirm.requestFocus());
        }
    }

    public final void wireConfirmClick() {
        mBinding.btnConfirm.setOnClickListener(v -> {
            // Closes the dialog before the listener is called; the event carries code 5 and the
            // bean from the constructor.
            EventMsg eventMsg = new EventMsg(5, bean);
            dismiss();
            if (mListener != null) {
                mListener.onConfirm(eventMsg);
            }
        });
    }

    public int getType() {
        return mType;
    }

    @Override
    public void dismiss() {
        // The countdown is cancelled after the base dismiss. onFinish also reaches this method,
        // and cancelling a timer that has already finished has no effect.
        super.dismiss();
        if (downTimer != null) {
            downTimer.cancel();
            downTimer = null;
        }
    }

}
