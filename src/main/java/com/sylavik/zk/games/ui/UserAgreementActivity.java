/*
 * Shows the agreement HTML from the assets in a WebView, with the client built by
 * SafeBrowsingHelper. Key presses are debounced by 300 ms before B or Back closes the page, and
 * the WebView is stopped and destroyed when the activity is destroyed.
 */
package com.sylavik.zk.games.ui;

import android.view.KeyEvent;

import androidx.viewbinding.ViewBinding;

import com.sylavik.zk.games.base.app.BaseActivity;
import com.sylavik.zk.games.base.app.IPresenter;
import com.sylavik.zk.games.base.utils.AssetsPathUtils;
import com.sylavik.zk.games.databinding.ActivityUserAgreementBinding;
import com.sylavik.zk.games.invoke.SafeBrowsingHelper;

/**
 * 用户协议
 * The agreement page ships in the assets, so it shows before the device has ever reached the
 * server. B/Back closes it.
 */
public class UserAgreementActivity extends BaseActivity<IPresenter> {

    private ActivityUserAgreementBinding mBinding;

    @Override
    public ViewBinding getmBinding() {
        mBinding = ActivityUserAgreementBinding.inflate(getLayoutInflater());
        return mBinding;
    }

    /**
     * Left empty: the page makes no requests, so no presenter is created.
     */
    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        // The client is set before loadUrl so that it also handles the first load.
        mBinding.webView.setWebViewClient(SafeBrowsingHelper.createSafeBrowsingWebViewClient());
        mBinding.webView.loadUrl(AssetsPathUtils.getWebViewUrl("user_agreement.html"));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            long nowDownTime = System.currentTimeMillis();
            // Presses within 300 ms of the last accepted one are ignored. Only a press outside
            // that window moves lastDownTime.
            if (nowDownTime - lastDownTime > 300L) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_B || event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    finish();
                }
                lastDownTime = nowDownTime;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onDestroy() {
        // The WebView is stopped and destroyed before super.onDestroy, while mBinding still holds
        // it.
        mBinding.webView.stopLoading();
        mBinding.webView.destroy();
        super.onDestroy();
    }
}
