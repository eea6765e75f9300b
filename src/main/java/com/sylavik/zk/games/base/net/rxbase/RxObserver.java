package com.sylavik.zk.games.base.net.rxbase;

import android.content.Context;

import com.sylavik.zk.games.base.utils.AppLogUtils;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Observer of one request. Subclasses get the answer in _onNext and the subscription in
 * _onSubscribe; failures, including an exception thrown by _onNext, go to onError, which
 * subclasses may override (calling super to have it logged).
 */
public abstract class RxObserver<T> implements Observer<T> {
    private final String tag;

    public RxObserver(Context context) {
        tag = "--RxObserver(" + (context == null ? "" : context.getClass().getSimpleName()) + ")--";
    }

    @Override
    public void onSubscribe(Disposable d) {
        _onSubscribe(d);
    }

    @Override
    public void onNext(T t) {
        try {
            _onNext(t);
        } catch (Exception e) {
            onError(e);
        }
    }

    @Override
    public void onError(Throwable e) {
        AppLogUtils.e(tag + "onError: " + e);
    }

    @Override
    public void onComplete() {
    }

    protected abstract void _onNext(T t);

    protected abstract void _onSubscribe(Disposable d);
}
