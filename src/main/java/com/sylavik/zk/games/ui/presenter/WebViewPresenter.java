/*
 * Fetches the link list for a page key and prepares the WebView that those links open in.
 * getWebInfo passes the key to WebViewModel and hands a non-empty list to updateWebInfo, or shows
 * the server's msg. setDefaultWebView configures the settings and installs the client from
 * SafeBrowsingHelper; these apply to pages loaded after it runs.
 */
package com.sylavik.zk.games.ui.presenter;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sylavik.zk.games.base.app.BasePresenter;
import com.sylavik.zk.games.base.bean.WebLinkBean;
import com.sylavik.zk.games.base.net.rxbase.RxObserver;
import com.sylavik.zk.games.invoke.SafeBrowsingHelper;
import com.sylavik.zk.games.ui.WebViewLinkActivity;
import com.sylavik.zk.games.ui.model.WebViewModel;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;
import java.util.Objects;

/**
 * Presenter for WebViewLinkActivity: the link buttons of "about_us" / "help_callback" and the
 * WebView they open.
 */
public class WebViewPresenter extends BasePresenter<WebViewLinkActivity, WebViewModel> {

    public WebViewPresenter(WebViewLinkActivity rootView, WebViewModel model) {
        super(rootView, model);
    }

    public void getWebInfo(String key) {
        Observable<WebLinkBean> request = mModel.getWebLinkInfo(key);
        // A null Observable means no request, no list and no message.
        if (!Objects.isNull(request)) {
            request.subscribeWith(new RxObserver<WebLinkBean>(mRootView) {
                @Override
                protected void _onNext(WebLinkBean linkBean) {
                    if (Objects.isNull(linkBean)) {
                        return;
                    }
                    if (Objects.equals(200, linkBean.getCode())) {
                        List<WebLinkBean.DataBean> list = linkBean.getData();
                        // A null or empty list changes nothing on screen.
                        if (!Objects.isNull(list) && list.size() > 0) {
                            mRootView.updateWebInfo(list);
                        }
                    } else {
                        mRootView.showMessage(linkBean.getMsg());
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
     * Pages open inside this WebView, run their scripts and are never served from the cache (the
     * activity also sends no-cache headers).
     */
    public void setDefaultWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // DOM storage is turned on so that pages can use localStorage and sessionStorage.
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(SafeBrowsingHelper.createSafeBrowsingWebViewClient());
    }
}
