package com.sylavik.zk.games.ui;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import androidx.viewbinding.ViewBinding;

import com.sylavik.zk.games.R;
import com.sylavik.zk.games.base.app.BaseActivity;
import com.sylavik.zk.games.base.app.IView;
import com.sylavik.zk.games.databinding.ActivityQrcodeLoginBinding;
import com.sylavik.zk.games.ui.model.HotelModel;
import com.sylavik.zk.games.ui.presenter.HotelPresenter;
import com.dranerio.gamesdk.base.utils.EventMsg;
import com.dranerio.gamesdk.utils.UuidUtils;
import com.dranerio.gamesdk.utils.ZXingUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 绑定房间
 * Shows this TV's device id as a QR for the staff who bind it to a room, and registers the device.
 * When the server reports a changed binding (226) it registers again; once a hotel comes back the
 * hotel and room are shown and the screen closes.
 */
public class HotelBindActivity extends BaseActivity<HotelPresenter> implements IView {

    private ActivityQrcodeLoginBinding mBinding;

    @Override
    public ViewBinding getmBinding() {
        mBinding = ActivityQrcodeLoginBinding.inflate(getLayoutInflater());
        return mBinding;
    }

    @Override
    public boolean useEvent() {
        return true;
    }

    @Override
    public void initPresenter() {
        mPresenter = new HotelPresenter(this, new HotelModel());
    }

    @Override
    public void initView() {
        int size = (int) getResources().getDimension(R.dimen.dp_151);
        Bitmap qrImage = ZXingUtils.createQRImage(UuidUtils.getDeviceId(), size, size);
        mBinding.ivQrCode.setImageBitmap(qrImage);
        mPresenter.registerService();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMsg event) {
        if (event.getMsgId() == 226) {
            mPresenter.registerService();
        }
    }

    /**
     * Unbound: the QR stays up until the next binding change.
     */
    public void refreshBind(boolean bound) {
        if (bound) {
            showMessage(mPresenter.getHotelName() + "-" + mPresenter.getRoomId());
            finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            long nowDownTime = System.currentTimeMillis();
            if (nowDownTime - lastDownTime > 300L) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_B || event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    finish();
                }
                lastDownTime = nowDownTime;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
