/*
 * Turns a login URL into a QR image and waits on the event bus for the login to finish. initView
 * asks the presenter for the QR, and updateQrCode draws whatever URL it is given into ivQrCode.
 * onEvent closes the screen with a result once a stored login is seen. Key presses are debounced
 * by 300 ms before B or Back closes the screen.
 */
package com.sylavik.zk.games.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;

import androidx.viewbinding.ViewBinding;

import com.sylavik.zk.games.R;
import com.sylavik.zk.games.base.app.BaseActivity;
import com.sylavik.zk.games.base.app.IView;
import com.sylavik.zk.games.base.utils.AppLogUtils;
import com.sylavik.zk.games.base.utils.SpUtils;
import com.sylavik.zk.games.databinding.ActivityQrcodeLoginBinding;
import com.sylavik.zk.games.ui.model.QrCodeLoginModel;
import com.sylavik.zk.games.ui.presenter.QrCodeLoginPresenter;
import com.dranerio.gamesdk.base.utils.EventMsg;
import com.dranerio.gamesdk.utils.ZXingUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 扫码登录
 * Shows the server's login QR. The confirmed account arrives over the app's push channel, which
 * stores it and posts 223; then a caller waiting for a result gets RESULT_OK with "isLogin"=true.
 * B/Back closes without a result.
 */
public class QrCodeLoginActivity extends BaseActivity<QrCodeLoginPresenter> implements IView {

    private ActivityQrcodeLoginBinding mBinding;

    @Override
    public ViewBinding getmBinding() {
        // Kept in mBinding so updateQrCode can reach ivQrCode; the field is null until this has
        // run.
        mBinding = ActivityQrcodeLoginBinding.inflate(getLayoutInflater());
        return mBinding;
    }

    @Override
    public boolean useEvent() {
        // Returning true opts this screen into events, which onEvent relies on to see message 223.
        return true;
    }

    @Override
    public void initPresenter() {
        mPresenter = new QrCodeLoginPresenter(this, new QrCodeLoginModel());
    }

    @Override
    public void initView() {
        AppLogUtils.d(TAG + "initView...");
        // Nothing is drawn here: the QR shows only when updateQrCode is called with a URL.
        mPresenter.getLoginQrCode();
    }

    public void updateQrCode(String url) {
        // The dp_151 dimension is converted to pixels and truncated to an int, then used for both
        // width and height, so the QR is square.
        int size = (int) getResources().getDimension(R.dimen.dp_151);
        Bitmap qrImage = ZXingUtils.createQRImage(url, size, size);
        mBinding.ivQrCode.setImageBitmap(qrImage);
    }

    /**
     * 223 is also posted on logout, so only a stored login closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMsg event) {
        // The login flag is read when the event arrives, so it must be stored before 223 is
        // posted, or the screen stays open.
        if (event.getMsgId() == 223 && SpUtils.getInstance().getBoolean("hasLogin")) {
            AppLogUtils.i(TAG + "login confirmed");
            Intent data = new Intent();
            data.putExtra("isLogin", true);
            // RESULT_OK and "isLogin" are set only on this path; closing by key never calls
            // setResult, so the caller gets the default cancelled result.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            long nowDownTime = System.currentTimeMillis();
            // A press within 300 ms of the last accepted one is ignored. For example, presses at
            // 1000 ms and 1200 ms: the second is skipped and lastDownTime stays at 1000.
            if (nowDownTime - lastDownTime > 300L) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_B || event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    finish();
                }
                lastDownTime = nowDownTime;
            }
        }
        // The event still reaches the superclass whether or not finish was called.
        return super.dispatchKeyEvent(event);
    }
}
