/*
 * Base presenter that ties itself to its view's lifecycle, tracks RxJava subscriptions, and reads
 * stored login and device data. Each constructor ends in onStart, which adds the presenter and any
 * LifecycleObserver model as observers of a LifecycleOwner view and optionally registers on
 * EventBus. onDestroy reverses this: it unregisters, clears subscriptions, destroys the model and
 * drops both references. The user and hotel getters parse JSON kept in SPUtils with fastjson on
 * every call and fall back to empty strings or -1 when the flags or data are missing.
 */
package com.sylavik.zk.games.base.app;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.alibaba.fastjson.JSONObject;
import com.sylavik.zk.games.base.bean.UserInfoBean;
import com.sylavik.zk.games.base.utils.AppLogUtils;
import com.sylavik.zk.games.bean.HomeDeviceBean;
import com.dranerio.gamesdk.base.utils.SPUtils;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class BasePresenter<V extends IView,M extends IModel> implements IPresenter, LifecycleObserver {

    protected final String TAG = this.getClass().getSimpleName() + "--";
    protected CompositeDisposable mCompositeDisposable;
    protected V mRootView;//根 View
    protected M mModel;//Model 层

    /**
     * With no view, onStart adds no lifecycle observers; only the EventBus step can apply.
     */
    public BasePresenter() {
        onStart();
    }

    public BasePresenter(V rootView, M model) {
        // A null view or model fails fast with a NullPointerException naming the interface.
        Objects.requireNonNull(rootView, "" + IView.class.getName() + " cannot be null");
        Objects.requireNonNull(model, "" + IModel.class.getName() + " cannot be null");
        this.mModel = model;
        this.mRootView = rootView;
        // onStart runs from the constructor, before subclass fields are initialized, so a useEvent
        // override must not depend on them.
        onStart();
    }

    public BasePresenter(V rootView) {
        Objects.requireNonNull(rootView, "" + IView.class.getName() + " cannot be null");
        this.mRootView = rootView;
        onStart();
    }

    @Override
    public void onStart() {
        //如果要使用eventbus请重写
        if (mRootView != null && mRootView instanceof LifecycleOwner) {
            ((LifecycleOwner) mRootView).getLifecycle().addObserver(this);
            // The model is only observed when the view is a LifecycleOwner, since it is added to
            // the view's lifecycle.
            if (mModel != null && mModel instanceof LifecycleObserver) {
                ((LifecycleOwner) mRootView).getLifecycle().addObserver((LifecycleObserver) mModel);
            }

        }
        if (useEvent()) {
            if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
                org.greenrobot.eventbus.EventBus.getDefault().register(this);
            }
        }
    }

    @Override
    public void onDestroy() {

        if (useEvent()) {
            if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
                org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
            }
        }
        // Subscriptions are cleared before the model is destroyed and the view reference dropped.
        unDispose();
        if (mModel != null)
            mModel.onDestroy();//释放资源
        this.mModel = null;
        this.mRootView = null;
    }

    /**
     * 在 {@link Lifecycle.Event#ON_DESTROY} 时将当前 {@link BasePresenter} 从生命周期观察者中移除,
     * 避免内存泄漏
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy(LifecycleOwner owner) {
        // Removes only this presenter as an observer; releasing resources still needs an explicit
        // onDestroy() call, as BaseActivity makes.
        owner.getLifecycle().removeObserver(this);
    }

    /**
     * 是否使用 {@link EventBus}
     */
    public boolean useEvent() {
        return false;
    }

    /**
     * 将 {@link Disposable} 添加到 {@link CompositeDisposable} 中统一管理
     * 可在 {@link #onDestroy()} 中使用 {@link #unDispose()} 停止正在执行的 RxJava 任务,避免内存泄漏
     *
     * @param disposable
     */
    public void addDispose(Disposable disposable) {
        // Created lazily, and again after unDispose, which drops the container.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    /**
     * 停止集合中正在执行的 RxJava 任务
     */
    public void unDispose() {//保证 Activity 结束时取消所有正在执行的订阅
        if (mCompositeDisposable != null) {
            // clear disposes every added Disposable; nulling the field means the next addDispose
            // starts a fresh container.
            mCompositeDisposable.clear();
            mCompositeDisposable=null;
        }
    }

    public boolean checkLogin(){
        // Reads the same hasLogin flag that gates getUserInfo.
        return SPUtils.getInstance().getBoolean("hasLogin");
    }

    public String getUserPhoneAccount(){
        String phoneAccount="";
        UserInfoBean.DataBean info = getUserInfo();
        // Returns the last four characters of a nickname longer than four: "abcdefg" gives "defg",
        // while a four-character nickname gives "".
        if (info!=null && !TextUtils.isEmpty(info.getNickname()) && info.getNickname().length()>4){
             phoneAccount=info.getNickname().substring(info.getNickname().length()-4);
            if (!TextUtils.isEmpty(phoneAccount))
                return phoneAccount;
        }
        return phoneAccount;
    }

    public String getUserAccount(){
        String account="";
        UserInfoBean.DataBean info = getUserInfo();
        if (info!=null && !TextUtils.isEmpty(info.getAccount()))
            account=info.getAccount();
        return account;
    }

    public String getUserVipEndTime(){
        String vipEndTime="";
        UserInfoBean.DataBean info = getUserInfo();
        // getVipEndTime is only null-checked, so an empty stored value is returned as is.
        if (info!=null && !Objects.isNull(info.getVipEndTime()))
            vipEndTime=info.getVipEndTime();
        return vipEndTime;
    }

    public String getUserPhone(){
        String phone="";
        UserInfoBean.DataBean info = getUserInfo();
        if (info!=null && !TextUtils.isEmpty(info.getPhoneNumber()))
            phone=info.getPhoneNumber();
        return phone;
    }

    public int getUserId(){
        // -1 stands for no logged-in user or no stored id.
        int id=-1;
        UserInfoBean.DataBean info = getUserInfo();
        if (info!=null && !Objects.isNull(info.getId()))
            id=info.getId();
        return id;
    }

    public String getUserName(){
        String name="";
        UserInfoBean.DataBean info = getUserInfo();
        if (info!=null && !TextUtils.isEmpty(info.getNickname()))
            name=info.getNickname();
        return name;
    }

    public boolean getUserHasVip(){
        UserInfoBean.DataBean info = getUserInfo();
        // Only the exact string "0" yields true; null, empty or any other value returns false.
        if (info!=null && !TextUtils.isEmpty(info.getIsVip())){
            AppLogUtils.i(TAG+"info.getIsVip: "+info.getIsVip());
            return info.getIsVip().equals("0");
        }
        else
            return false;
    }

    /**
     * Empty string when not logged in or the flag is unset.
     */
    public String  getLoginTvFlag(){
        UserInfoBean.DataBean info = getUserInfo();
        if (info!=null && !TextUtils.isEmpty(info.getLoginTvFlag()))
            return info.getLoginTvFlag();
        else
            return "";
    }

    /**
     * Returns null unless hasLogin is true and userInfo holds non-empty JSON; the JSON is parsed
     * on each call, so every caller gets a new object.
     */
    private static UserInfoBean.DataBean getUserInfo(){
        UserInfoBean.DataBean info = null;
        boolean loginFlag = SPUtils.getInstance().getBoolean("hasLogin");
        if (loginFlag){
            String userInfo=SPUtils.getInstance().getString("userInfo");
            if (!TextUtils.isEmpty(userInfo)) {
                info= JSONObject.parseObject(userInfo, UserInfoBean.DataBean.class);
                if (!Objects.isNull(info)) {
                    AppLogUtils.i("sp>> userInfo: "+info);
                }
            }
        }
        return info;
    }

    public String getHotelId(){
        String hotelId="";
        // Device data is only read when the bindHotel flag is set.
        boolean bindFlag = SPUtils.getInstance().getBoolean("bindHotel");
        if (bindFlag){
            String deviceInfo=SPUtils.getInstance().getString("deviceInfo");
            if (!TextUtils.isEmpty(deviceInfo)) {
                HomeDeviceBean.DataBean info = JSONObject.parseObject(deviceInfo, HomeDeviceBean.DataBean.class);
                if (!Objects.isNull(info)) {
                    Long _hotID=info.getHotelId();
                    // Only non-negative ids are kept: 12 becomes "12", while a null or -1 id
                    // leaves "".
                    if (!Objects.isNull(_hotID) && _hotID>=0)
                        hotelId=String.valueOf(_hotID);
                }
            }
        }
        return hotelId;
    }

    /**
     * Same bindHotel and deviceInfo path as getHotelId, returning the stored hotel name or "".
     */
    public String getHotelName(){
        String hotelName="";
        boolean bindFlag = SPUtils.getInstance().getBoolean("bindHotel");
        if (bindFlag){
            String deviceInfo=SPUtils.getInstance().getString("deviceInfo");
            if (!TextUtils.isEmpty(deviceInfo)) {
                HomeDeviceBean.DataBean info = JSONObject.parseObject(deviceInfo, HomeDeviceBean.DataBean.class);
                if (!Objects.isNull(info)) {
                    String _hotName=info.getHotelName();
                    if (!TextUtils.isEmpty(_hotName))
                        hotelName=_hotName;
                }
            }
        }
        return hotelName;
    }

    public String getRoomId(){
        boolean bindFlag = SPUtils.getInstance().getBoolean("bindHotel");
        if (bindFlag){
            String deviceInfo=SPUtils.getInstance().getString("deviceInfo");
            if (!TextUtils.isEmpty(deviceInfo)) {
                HomeDeviceBean.DataBean info = JSONObject.parseObject(deviceInfo, HomeDeviceBean.DataBean.class);
                AppLogUtils.d("sp>> deviceInfo: "+info);
                if (!Objects.isNull(info)) {
                    // The room id is the device entry's name field; a null name gives "".
                    if (Objects.isNull(info.getName()))
                        return "";
                    return info.getName();
                }
            }
        }
        return "";

    }
}
