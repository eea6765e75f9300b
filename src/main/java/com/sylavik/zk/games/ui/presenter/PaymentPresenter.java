/*
 * Loads the VIP prices for PaymentListActivity and, for a chosen price, the deposit QR data. Both
 * requests come from PaymentModel as Observables and are skipped when these are null. The activity
 * receives the prices through updateList, the QR data through updateDeposit, and the server's msg
 * through showMessage on failure. getDepositQrcode takes one entry of the loaded price list
 * together with the user id from BasePresenter.getUserId.
 */
package com.sylavik.zk.games.ui.presenter;

import com.sylavik.zk.games.base.app.BasePresenter;
import com.sylavik.zk.games.base.bean.VipDepositBean;
import com.sylavik.zk.games.base.bean.VipPriceBean;
import com.sylavik.zk.games.base.net.rxbase.RxObserver;
import com.sylavik.zk.games.ui.PaymentListActivity;
import com.sylavik.zk.games.ui.model.PaymentModel;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Presenter for PaymentListActivity: the VIP price list and the WeChat QR of the focused price.
 */
public class PaymentPresenter extends BasePresenter<PaymentListActivity, PaymentModel> {

    public PaymentPresenter(PaymentListActivity rootView, PaymentModel model) {
        super(rootView, model);
    }

    /**
     * Loads the VIP price list.
     */
    public void getVipDepositInfo() {
        Observable<VipPriceBean> request = mModel.getVipPriceData();
        if (!Objects.isNull(request)) {
            request.subscribeWith(new RxObserver<VipPriceBean>(mRootView) {
                @Override
                protected void _onNext(VipPriceBean priceBean) {
                    if (Objects.isNull(priceBean)) {
                        return;
                    }
                    if (Objects.equals(200, priceBean.getCode())) {
                        List<VipPriceBean.DataBean> list = priceBean.getData();
                        // A null or empty list leaves the screen's current list unchanged and
                        // shows no message.
                        if (!Objects.isNull(list) && list.size() > 0) {
                            mRootView.updateList(list);
                        }
                    } else {
                        mRootView.showMessage(priceBean.getMsg());
                    }
                }

                @Override
                protected void _onSubscribe(Disposable d) {
                    addDispose(d);
                }
            });
        }
    }

    /**
     * Asks for the WeChat payment QR of one price, for the logged-in user.
     */
    public void getDepositQrcode(VipPriceBean.DataBean bean) {
        // The map holds Object values, so priceId keeps the type of the price's id and userId
        // keeps the type that getUserId returns.
        HashMap<String, Object> params = new HashMap<>();
        params.put("priceId", bean.getId());
        params.put("userId", getUserId());
        Observable<VipDepositBean> request = mModel.getVipDepositQrcode(params);
        if (!Objects.isNull(request)) {
            request.subscribeWith(new RxObserver<VipDepositBean>(mRootView) {
                @Override
                protected void _onNext(VipDepositBean depositBean) {
                    if (Objects.isNull(depositBean)) {
                        return;
                    }
                    // A 200 answer without data also goes to showMessage, which then shows that
                    // answer's msg instead of a QR.
                    if (Objects.equals(200, depositBean.getCode()) && !Objects.isNull(depositBean.getData())) {
                        mRootView.updateDeposit(depositBean.getData());
                    } else {
                        mRootView.showMessage(depositBean.getMsg());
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
