/*
 * Shows VIP recharge options with a WeChat QR code for the focused option, gated on login.
 * initView either starts QR login through an activity-result launcher or builds the list at once,
 * and onResume then calls switchLoginUser to request prices and fill in user info. Focusing a list
 * item asks the presenter for that item's QR code; updateDeposit draws it and restarts a
 * 180-second countdown. The waitingLogin flag, dataPosition and the shared countdown timer tie
 * these steps together, and EventBus events 214 (payment result) and 223 (account switch) close or
 * refresh the screen.
 */
package com.sylavik.zk.games.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.sylavik.zk.games.R;
import com.sylavik.zk.games.base.app.BaseActivity;
import com.sylavik.zk.games.base.app.IView;
import com.sylavik.zk.games.base.bean.VipDepositBean;
import com.sylavik.zk.games.base.bean.VipPriceBean;
import com.sylavik.zk.games.base.utils.AppLogUtils;
import com.dranerio.gamesdk.utils.ZXingUtils;
import com.sylavik.zk.games.databinding.ActivityPaymentBinding;
import com.sylavik.zk.games.databinding.ItemPayListBinding;
import com.sylavik.zk.games.ui.adapter.PayListAdapter;
import com.sylavik.zk.games.ui.model.PaymentModel;
import com.sylavik.zk.games.ui.presenter.PaymentPresenter;
import com.sylavik.zk.games.weiget.MItemDecoration;
import com.sylavik.zk.games.weiget.recyclerView.BaseRecyclerAdapter;
import com.sylavik.zk.games.weiget.recyclerView.BaseViewHolder;
import com.dranerio.gamesdk.base.utils.EventMsg;
import com.dranerio.gamesdk.base.utils.SPUtils;
import com.dranerio.gamesdk.base.utils.ToastUtils;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PaymentListActivity extends BaseActivity<PaymentPresenter> implements IView {

    /**
     * Only a message tag; the handler callback ignores the value and always refocuses
     * dataPosition.
     */
    private static final int FOCUS_LIST_INDEX = 10;
    private ActivityPaymentBinding mBinding;
    private PayListAdapter payListAdapter;
    /**
     * Adapter index of the item that last gained focus; updateList resets it to 0.
     */
    private int dataPosition;
    /**
     * Focuses the item at dataPosition once RecyclerView has laid it out. Focusing it fires the
     * focus listener, which requests that item's QR code.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // findViewHolderForAdapterPosition is null until the row is laid out, so an early
            // message does nothing.
            if (payListAdapter != null && payListAdapter.getData().size() > 0 && dataPosition < payListAdapter.getData().size()) {
                RecyclerView.ViewHolder holder = mBinding.recycler.findViewHolderForAdapterPosition(dataPosition);
                AppLogUtils.i(TAG + "handleMessage,FOCUS_LIST_INDEX> dataPosition: " + dataPosition + ",holder: " + holder);
                if (holder != null) {
                    holder.itemView.requestFocus();
                }
            }
            return false;
        }
    });
    /**
     * Registered only when not logged in; it carries the result back from QrCodeLoginActivity.
     */
    private ActivityResultLauncher<Intent> launcher;
    /** The login screen covers this one until its result comes back; until then onResume must not close it. */
    private boolean waitingLogin;
    private CountDownTimer countDownTimer;
    /**
     * 3 * 60 * 1000 = 180000 ms of QR validity, shown as 180 seconds.
     */
    private int codePastDueTime = 3 * 60 * 1000;

    @Override
    public ViewBinding getmBinding() {
        mBinding = ActivityPaymentBinding.inflate(getLayoutInflater());
        return mBinding;
    }

    @Override
    public void initPresenter() {
        mPresenter = new PaymentPresenter(this, new PaymentModel());
    }

    @Override
    public void initView() {
        AppLogUtils.d(TAG + "initView...  ");
        // When already logged in, initData runs at once; otherwise the list is built only after a
        // successful login result.
        Boolean hasLogin = SPUtils.getInstance().getBoolean("hasLogin");
        if (!hasLogin) {
            launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    AppLogUtils.i(TAG + "onActivityResult>>  result>>> " + result);
                    // Cleared first so the onResume that follows this result runs switchLoginUser
                    // normally.
                    waitingLogin = false;
                    // Other result codes leave it to onResume, which closes the screen while not
                    // logged in.
                    if (result.getResultCode() == RESULT_OK) {
                        // RESULT_OK without the isLogin flag closes the screen.
                        Boolean login = result.getData().getBooleanExtra("isLogin", false);
                        if (login) {
                            initData();
                        } else {
                            finish();
                        }
                    }
                }
            });
            Intent intent = new Intent(mContext, QrCodeLoginActivity.class);
            launcher.launch(intent);
            // Set after launch, so the onResume that follows creation returns early instead of
            // finishing on the not-logged-in check.
            waitingLogin = true;
        } else {
            initData();
        }

        // Shows the full 180 before any countdown starts.
        mBinding.tvPastDueTime.setText(String.valueOf(codePastDueTime / 1000));
    }

    private void initData() {
        // Builds the adapter only once, so repeated logins do not stack extra item decorations.
        if (payListAdapter == null) {
            payListAdapter = new PayListAdapter(mContext);
            //尺寸处理
            mBinding.recycler.addItemDecoration(new MItemDecoration(LinearLayoutManager.VERTICAL, getResources().getDimension(R.dimen.dp_8)));
            mBinding.recycler.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            mBinding.recycler.setAdapter(payListAdapter);
        }
    }

    /**
     * Runs on every resume and on 223: it re-requests prices and replaces the focus listener.
     */
    private void getPayList() {
        //请求服务接口。获取支付列表
        mPresenter.getVipDepositInfo();
        payListAdapter.setOnRecyclerItemFocusChangeListener(new BaseRecyclerAdapter.OnRecyclerItemFocusChangeListener() {
            @Override
            public void onRecyclerItemFocusChange(View view, boolean hasFocus, int position) {
                AppLogUtils.i(TAG + "onRecyclerItemFocusChange>>  " + position);
                if (!Objects.isNull(payListAdapter) && position < payListAdapter.getData().size()) {
                    BaseViewHolder holder = (BaseViewHolder) mBinding.recycler.getChildViewHolder(view);
                    if (holder != null) {
                        if (hasFocus) {
                            // Remembered so a later FOCUS_LIST_INDEX message refocuses this row.
                            dataPosition = position;
                            ((ItemPayListBinding) holder.getBinding()).contentView.setBackgroundResource(R.mipmap.bg_item_payment_focus);
                            ((ItemPayListBinding) holder.getBinding()).tvPayValue.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF111111));
                            ((ItemPayListBinding) holder.getBinding()).tvPayUnit.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF111111));
                            ((ItemPayListBinding) holder.getBinding()).tvCardTime.setTextColor(ContextCompat.getColor(mContext, R.color.color_CC111111));
                            // Each focus change triggers a new QR request for that price item.
                            VipPriceBean.DataBean bean = payListAdapter.getData().get(position);
                            //更新UI
                            mBinding.tvPayValue.setText("微信扫码支付 " + bean.getAmount() + " 元");

                            if (bean != null) {
                                //获取支付二维码
                                mPresenter.getDepositQrcode(bean);
                            }
                        } else {
                            ((ItemPayListBinding) holder.getBinding()).contentView.setBackgroundResource(R.mipmap.bg_item_payment_unfocus);
                            ((ItemPayListBinding) holder.getBinding()).tvPayValue.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            ((ItemPayListBinding) holder.getBinding()).tvPayUnit.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            ((ItemPayListBinding) holder.getBinding()).tvCardTime.setTextColor(ContextCompat.getColor(mContext, R.color.color_CCFFFFFF));
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen refreshes the user info and the price list.
        switchLoginUser();
    }

    /**
     * @Desc 切换用户后，更新支付界面
     * @Params
     * @Return
     **/
    public void switchLoginUser() {
        // Skips the check while the login screen is still pending, because hasLogin is still false
        // then.
        if (waitingLogin) {
            return;
        }
        Boolean hasLogin = SPUtils.getInstance().getBoolean("hasLogin");
        AppLogUtils.d(TAG + "switchLoginUser... isLogin: " + hasLogin);
        if (hasLogin) {
            // A non-empty account shows as the app name plus the account; an empty one clears the
            // label.
            getPayList();
            String userPhoneAccount = mPresenter.getUserPhoneAccount();
            //刷新用户信息显示。
            if (!TextUtils.isEmpty(userPhoneAccount)) {
                mBinding.tvName.setText(getString(R.string.app_name) + userPhoneAccount);
            } else {
                mBinding.tvName.setText("");
            }
            if (mPresenter.getUserHasVip()) {
                mBinding.ivVip.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.icon_user_has_vip));
            } else {
                mBinding.ivVip.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.icon_user_no_vip));
            }
            mBinding.tvDateValue.setText(mPresenter.getUserVipEndTime());
        } else {
            // Without a login the payment screen closes.
            finish();
        }
    }

    /**
     * 事件处理：
     * <p>
     * 微信支付结果通知。提示结果并关闭支付界面
     *
     * @param event
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMsg(EventMsg event) {
        // Sticky, so a result posted before registration is still delivered. Either outcome shows
        // a toast and closes the screen.
        if (event.getMsgId() == 214) {
            //微信扫码支付结果提示
            Boolean result = (boolean) event.getObj();
            if (result) {
                ToastUtils.showShort(getString(R.string.depositSuccess));
            } else {
                ToastUtils.showShort(getString(R.string.depositError));
            }
            finish();
        }
    }

    /**
     * 事件处理：
     * <p>
     * 切换账号后。刷新用户数据
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMsg event) {
        if (event.getMsgId() == 223) {
            // 223 signals an account switch; the screen reloads for the new user or closes if
            // logged out.
            switchLoginUser();
        }
    }

    public void updateList(List<VipPriceBean.DataBean> data) {
        if (payListAdapter != null) {
            payListAdapter.setNewData(data);
            // New data always refocuses the first row, 200 ms later, which leaves time for layout.
            dataPosition = 0;
            // The delay lets RecyclerView bind rows before the handler looks one up.
            handler.sendEmptyMessageDelayed(FOCUS_LIST_INDEX, 200);
        }
    }

    /**
     * @Desc 更新微信扫码信息
     * @Params
     * @Return
     **/
    public void updateDeposit(VipDepositBean.DataBean data) {
        AppLogUtils.d(TAG + "updateDeposit>>   ");
        //更新二维码信息
        int w = mBinding.ivQrCode.getWidth();
        int h = mBinding.ivQrCode.getHeight();
        if (!TextUtils.isEmpty(data.getPayUrl())) {
            Bitmap qrImage = ZXingUtils.createQRImage(data.getPayUrl(), w, h);
            mBinding.ivQrCode.setImageBitmap(qrImage);
        }
        //开始倒计时
        downTimeCountTime();
    }

    private void downTimeCountTime() {
        // One timer is created and reused; later calls cancel the running one, so each new QR code
        // restarts from 180 s.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(codePastDueTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isFinishing()) {
                        // Whole seconds left, rounded down; for example 179500 ms shows 179.
                        long remainSecond = millisUntilFinished / 1000;
                        mBinding.tvPastDueTime.setText(String.valueOf(remainSecond));
                    }
                }

                @Override
                public void onFinish() {
                    // 在这里处理倒计时结束的逻辑
                    //显示已过期的二维码
                    BitmapDrawable expiredCode = (BitmapDrawable) ContextCompat.getDrawable(mContext, R.mipmap.icon_code_pastdue);
                    // On expiry the QR image is replaced by the expired-code picture.
                    mBinding.ivQrCode.setImageBitmap(expiredCode.getBitmap());
                }
            };
        } else {
            countDownTimer.cancel();
        }
        // Starts 300 ms later on the handler; onDestroy removes this post together with the focus
        // messages.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                countDownTimer.start();// 启动倒计时
            }
        }, 300);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Presses less than 300 ms after the last accepted one are ignored, which covers key
            // repeat while a button is held. For example, presses at 1000 ms and 1200 ms: the
            // second is skipped (200 ≤ 300), and lastDownTime stays 1000.
            long nowDownTime = System.currentTimeMillis();
            //间隔长要大。解决长按事件问题。
            if (nowDownTime - lastDownTime > 300L) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_B || event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    AppLogUtils.d(TAG + "dispatchKeyEvent>> KEYCODE_BUTTON_B, KEYCODE_BACK.. ");
                    finish();
                }
                lastDownTime = nowDownTime;
            }
        }
        // Not consumed here, so back/B also reaches the default handling after finish().
        return super.dispatchKeyEvent(event);
    }


    @Override
    public void onDestroy() {
        // Cancelling the timer and clearing the handler stops any pending tick, delayed start or
        // focus message from touching the views afterwards.
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean useEvent() {
        return true;
    }
}
