/*
 * Base activity whose onCreate registers the activity with AppManager, drops the title bar, sets
 * the subclass's ViewBinding root as content, optionally registers on EventBus, then calls
 * initPresenter, initView and initListener in that order. onDestroy undoes the EventBus
 * registration, destroys the presenter if one was made and calls AppManager's finishActivity.
 * Subclasses supply the binding and presenter; the helpers cover plain activity starts and toasts.
 */
package com.sylavik.zk.games.base.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewbinding.ViewBinding;

import com.dranerio.gamesdk.base.app.AppManager;
import com.dranerio.gamesdk.base.utils.LogUtil;
import com.dranerio.gamesdk.base.utils.ThreadUtils;

/**
 * @Description: Activity基类
 */
public abstract class BaseActivity<P extends IPresenter> extends AppCompatActivity implements LifecycleOwner {

    private static final int CHECK_NET = 10;
    protected String TAG = "--" + this.getClass().getSimpleName() + "--";

    public P mPresenter;
    protected Activity mActivity;

    public ViewBinding mBinding;
    public Context mContext;
    protected long lastDownTime=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG+"onCreate>>> 000 ");
        // Must run before setContentView, since Android rejects a window feature request once
        // content has been added.
        doBeforeSetContentView();

        // getmBinding must return a non-null binding here, or getRoot throws.
        mBinding = getmBinding();
        setContentView(mBinding.getRoot());

        LogUtil.d(TAG+"onCreate>>> 111 ");
        // Set before initPresenter and initView so subclass code in them can use mContext and
        // mActivity.
        mContext = this;
        mActivity = this;
        lastDownTime = 0;
        //使用eventbus
        if (useEvent())
            if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
                // The isRegistered check keeps EventBus from throwing when this instance is
                // already subscribed.
                org.greenrobot.eventbus.EventBus.getDefault().register(this);
            }

        LogUtil.d(TAG+"onCreate>>> 222 ");
        //初始化
        initPresenter();
        LogUtil.d(TAG+"onCreate>>> 333 ");

        //设置界面
        initView();

        initListener();
    }

    private void doBeforeSetContentView() {
        // 把actvity放到application栈中管理
        AppManager.getAppManager().addActivity(this);
        // 无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void startActivity(Class< ? > clz) {
        startActivity(clz, null);
    }

    /**
     * Builds an explicit intent for clz; extras are copied only when bundle is non-null.
     */
    public void startActivity(Class< ? > clz, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(BaseActivity.this, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (useEvent()) {
            if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
                org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
            }
        }
        // mPresenter stays null unless initPresenter assigned it, so the presenter is destroyed
        // only if one was created.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        /**
         * 将actvity从栈中移除
         */
        AppManager.getAppManager().finishActivity(this);
    }

    public boolean useEvent() {
        return false;
    }

    public void showMessage(String message) {
        // Null or empty messages show nothing.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        ThreadUtils.runOnUiThread(() -> Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show());
    }

    public void startProgressDialog() {
    }

    public void startProgressDialog(String msg) {
    }

    public void stopProgressDialog() {
    }

    /**
     * 初始化界面
     */
    public abstract void initView();

    /**
     * 初始化Presenter
     */
    public abstract void initPresenter();

    public void initListener() {
    }

    /**
     * 获取ViewBinding 实例
     */
    public abstract ViewBinding getmBinding();
}
