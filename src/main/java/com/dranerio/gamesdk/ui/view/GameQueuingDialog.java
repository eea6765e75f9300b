/*
 * Shows a small queue-status dialog pinned to the bottom-right of the game screen and lets the
 * back or B key leave the queue. getBinding inflates the view binding, and initView sizes and
 * places the window and installs the key listener. setData later refreshes the text and button for
 * the queue state given by type. The type stored by the constructor or by setData decides whether
 * a back press calls queueExit on the owning GameActivity.
 */
package com.dranerio.gamesdk.ui.view;

import android.content.Context;
import android.content.DialogInterface;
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
import com.dranerio.gamesdk.base.utils.LogUtil;
import com.dranerio.gamesdk.data.bean.WsAckGameQueueBean;
import com.dranerio.gamesdk.databinding.DialogGameQueuingBinding;
import com.dranerio.gamesdk.ui.GameActivity;

import java.util.Objects;

public class GameQueuingDialog extends BaseDialog {
    public DialogGameQueuingBinding mBinding;
    public GameActivity mActivity;
    public int mType;

    public WsAckGameQueueBean bean;

    /**
     * bean must be non-null, because its toString is called for the log line.
     */
    public GameQueuingDialog(GameActivity activity, int type, WsAckGameQueueBean bean) {
        super(activity);
        mActivity = activity;
        mType = type;
        this.bean = bean;
        LogUtil.d(TAG + "初始化>> gameActivity:" + mActivity + " mType" + mType + ",bean: " + bean.toString());
    }

    @Override
    public ViewBinding getBinding(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        // Keeps the binding in mBinding so setData can reach tvMsg, tvTitle and btnConfirm, so
        // setData needs this call to have run first.
        mBinding = DialogGameQueuingBinding.inflate(inflater, container,attachToParent);
        return mBinding;
    }

    @Override
    public void initView() {
        Window window = getWindow();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics disp = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(disp);

        WindowManager.LayoutParams lp = window.getAttributes();
        // Size and offsets are fixed dimension resources; with BOTTOM|RIGHT gravity, x and y are
        // measured inward from the right and bottom edges.
        lp.width = (int) mContext.getResources().getDimension(R.dimen.dp_127);
        lp.height = (int) mContext.getResources().getDimension(R.dimen.dp_133);
        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        lp.x = (int) mContext.getResources().getDimension(R.dimen.dp_13);
        lp.y = (int) mContext.getResources().getDimension(R.dimen.dp_11);

        window.setAttributes(lp);

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                LogUtil.d(TAG+"onKey>> keyCode:"+keyCode+",mType: "+mType+",mActivity:"+mActivity);
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_BUTTON_B) {
                    // Only types below 1, 2 and 3 leave the queue: type 0 or 2 calls queueExit and
                    // dismisses, while type 1 or 4 and above keep the dialog open.
                    if ((mType < 1 || (mType > 1 && mType < 4))) {
                        if(mContext != null && mActivity != null){
                            mActivity.queueExit();
                            dismiss();
                        }
                    }
                }
                // Returning false leaves the key unconsumed, so the dialog's normal key handling
                // still receives it after this listener.
                return false;
            }
        });
    }

    /**
     * Stores the new activity and type but not bean, which is read only within this call. Only
     * type 3 changes the views; other types just update mType.
     */
    public void setData(GameActivity activity ,int type, WsAckGameQueueBean bean){
        mActivity = activity;
        mType = type;
        LogUtil.d(TAG+"setData>> mActivity:"+mActivity+", mType" +type+",bean: "+bean.toString());
        if(type == 3){
            mBinding.tvMsg.setVisibility(View.VISIBLE);
            // Shows the queue position when the bean carries an index, and a generic hint
            // otherwise.
            if(!Objects.isNull(bean.getIndex())){
                mBinding.tvMsg.setText(mContext.getString(R.string.queuingToEnter,bean.getIndex()));
            }else{
                mBinding.tvMsg.setText(mContext.getString(R.string.queuePositionDefHint));
            }
            mBinding.tvTitle.setText(mContext.getString(R.string.gameQueueingStart));
            mBinding.btnConfirm.setBackgroundDrawable(ContextCompat.getDrawable(mContext,R.mipmap.icon_btn_queuing));
            // While queuing, the button is only a status graphic, so it can take neither focus nor
            // clicks.
            mBinding.btnConfirm.setFocusable(false);
            mBinding.btnConfirm.setClickable(false);
        }
    }

    public int getType() {
        return mType;
    }



}
