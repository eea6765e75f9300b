/*
 * Base fragment that builds its view from the subclass's ViewBinding, keeps that binding across
 * view recreation, and runs initPresenter then initView on every onCreateView. EventBus
 * registration is opt-in through useEvent, made in onCreateView and removed in onDestroy. A focus
 * index is exposed through getFocusIndex.
 */
package com.sylavik.zk.games.base.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleObserver;
import androidx.viewbinding.ViewBinding;

/**
 * @Description: 全局fragment基类
 */
public abstract class BaseFragment<P extends IPresenter> extends Fragment implements LifecycleObserver {
    protected static final int FOCUS_OTHER = 100;
    protected static final int FOCUS_PARENT_ACTIVITY = 99;
    protected String TAG = "--"+this.getClass().getSimpleName()+"--";
    protected Context mContext;
    public P mPresenter;
    protected ViewBinding mBinding;
    protected int currentFocus = -1;
    protected long lastKeyDownTime;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is created once and reused, so a rebuilt view returns the same root view.
        if (mBinding==null){
            mBinding=getBinding(inflater,container,false);
        }
        // mContext is null until this runs, so showShort needs onCreateView first.
        mContext = getActivity();
        if (useEvent()){
            //启用eventbus
            if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
                // onCreateView can run several times per instance; the isRegistered check avoids a
                // second register, which EventBus rejects.
                org.greenrobot.eventbus.EventBus.getDefault().register(this);
            }
        }
        lastKeyDownTime=0;
        // Called each time the view is created, not once per fragment, so both must tolerate
        // repeat calls.
        initPresenter();
        initView();
        return mBinding.getRoot();
    }

    protected boolean useEvent() {
        return false;
    }

    public void startActivity(Class<?> clz) {
        startActivity(clz, null);
    }

    public void startActivityForResult(Class<?> clz,int requestCode) {
        startActivityForResult(clz, null,requestCode);
    }

    /**
     * Starts clz for a result with requestCode; extras are added only when bundle is non-null.
     */
    public void startActivityForResult(Class<?> clz, Bundle bundle,int requestCode) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent,requestCode);
    }

    public void startActivity(Class<?> clz, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void showShort(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        if (useEvent()){
            //关闭eventbus
            if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
                // Unregistered in onDestroy, not onDestroyView, so a subscribed fragment keeps
                // receiving events while its view is gone.
                org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
            }
        }
        super.onDestroy();
    }

    public void startProgressDialog() {
    }

    public void startProgressDialog(String msg) {
    }

    public void stopProgressDialog() {
    }

    protected abstract void initView();

    protected void initData() {
    }

    public abstract void initPresenter();

    public abstract ViewBinding getBinding(LayoutInflater inflater, ViewGroup container, boolean attachToRoot);

    /**
     * The default reports the key as not handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * 需要初始焦点时使用
     */
    public void initFocus() {

    }

    /**
     * -1: 非当前fragment聚焦
     * 99: 需要父activity缓存fragment实例
     * 100: 先执行其他fragment的缓存动作
     * 其他: 聚焦由当前fragment管理
     */
    public int getFocusIndex() {
        // Starts at -1; subclasses set currentFocus to one of the values listed above.
        return currentFocus;
    }
}
