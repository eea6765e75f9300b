/*
 * Fetches the URL of the login QR for QrCodeLoginActivity. The request carries the SDK device id
 * as tvFlag, and the activity receives the URL through updateQrCode or the server's msg through
 * showMessage.
 */
package com.sylavik.zk.games.ui.presenter;

import android.text.TextUtils;

import com.sylavik.zk.games.base.app.BasePresenter;
import com.sylavik.zk.games.base.bean.QrCodeBean;
import com.sylavik.zk.games.base.net.rxbase.RxObserver;
import com.sylavik.zk.games.ui.QrCodeLoginActivity;
import com.sylavik.zk.games.ui.model.QrCodeLoginModel;
import com.dranerio.gamesdk.utils.UuidUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.HashMap;
import java.util.Objects;

/**
 * 扫码登录
 * The login QR names this TV (its tvFlag, the id its push channel is opened with), so the server
 * can push the confirmed account to this TV.
 */
public class QrCodeLoginPresenter extends BasePresenter<QrCodeLoginActivity, QrCodeLoginModel> {

    public QrCodeLoginPresenter(QrCodeLoginActivity rootView, QrCodeLoginModel model) {
        super(rootView, model);
    }

    public void getLoginQrCode() {
        HashMap<String, String> params = new HashMap<>();
        params.put("tvFlag", UuidUtils.getDeviceId());
        Observable<QrCodeBean> request = mModel.getQrcodeUrl(params);
        // With no Observable from the model, the activity gets neither a QR nor a message.
        if (!Objects.isNull(request)) {
            request.subscribeWith(new RxObserver<QrCodeBean>(mRootView) {
                @Override
                protected void _onNext(QrCodeBean qrCodeBean) {
                    if (Objects.isNull(qrCodeBean)) {
                        return;
                    }
                    // All three checks must pass: code 200, data present and a non-empty url.
                    // Otherwise even a 200 answer shows its msg instead of a QR.
                    if (Objects.equals(200, qrCodeBean.getCode()) && !Objects.isNull(qrCodeBean.getData())
                            && !TextUtils.isEmpty(qrCodeBean.getData().getUrl())) {
                        mRootView.updateQrCode(qrCodeBean.getData().getUrl());
                    } else {
                        mRootView.showMessage(qrCodeBean.getMsg());
                    }
                }

                @Override
                protected void _onSubscribe(Disposable d) {
                    addDispose(d);
                }
            });
        }
    }
}
