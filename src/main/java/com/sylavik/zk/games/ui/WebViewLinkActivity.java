/*
 * Shows a titled page whose vertical list of link buttons drives a WebView. initView sets the
 * title and asks WebViewPresenter for the list by key. updateWebInfo fills the WebSwitchAdapter
 * and, after a short delay, focuses the first row. Focusing a row swaps its button image and loads
 * that row's address into the WebView with a timestamp query and no-cache headers, so each visit
 * fetches fresh content. focusIndex is shared by the focus listener and the delayed handler
 * message, and webViewDestroyed stops updateWeb, onPause and onResume from touching the WebView
 * once onDestroy has torn it down.
 */
package com.sylavik.zk.games.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.sylavik.zk.games.R;
import com.sylavik.zk.games.base.app.BaseActivity;
import com.sylavik.zk.games.base.app.IView;
import com.sylavik.zk.games.base.bean.WebLinkBean;
import com.sylavik.zk.games.base.utils.AppLogUtils;
import com.sylavik.zk.games.base.utils.AppUtils;
import com.sylavik.zk.games.base.utils.GlideUtils;
import com.sylavik.zk.games.databinding.ActivityWebviewBinding;
import com.sylavik.zk.games.databinding.ItemWebSwitchBinding;
import com.sylavik.zk.games.ui.adapter.WebSwitchAdapter;
import com.sylavik.zk.games.ui.model.WebViewModel;
import com.sylavik.zk.games.ui.presenter.WebViewPresenter;
import com.sylavik.zk.games.weiget.MItemDecoration;
import com.sylavik.zk.games.weiget.recyclerView.BaseViewHolder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WebViewLinkActivity extends BaseActivity<WebViewPresenter> implements IView {

    private ActivityWebviewBinding mBinding;
    private WebSwitchAdapter adapter;
    /**
     * Set when destroyWebViewSafe starts; after that, updateWeb, onPause, onResume and a second
     * destroy all leave the WebView alone.
     */
    private boolean webViewDestroyed;
    private final int REFRESH_LIST = 1;
    /**
     * Adapter position of the last row that gained focus; updateWebInfo resets it to 0 and the
     * REFRESH_LIST message focuses that row again.
     */
    private int focusIndex = 0;
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == REFRESH_LIST){
                AppLogUtils.d(TAG + "handleMessage...REFRESH_LIST,focusIndex: " + focusIndex);
                // Guards against a message that outlives a data change: a negative index, no
                // adapter or an index past the list ends the handler without focusing anything.
                if (focusIndex < 0 || adapter == null || focusIndex >= adapter.getData().size()) {
                    return false;
                }
                // The holder is null while the row is not laid out yet, which is why updateWebInfo
                // posts this message 200 ms after setting the data instead of focusing at once.
                RecyclerView.ViewHolder viewHolder = mBinding.recycler.findViewHolderForAdapterPosition(focusIndex);
                if (viewHolder != null) {
                    viewHolder.itemView.requestFocus();
                }
            }
            return false;
        }
    });

    @Override
    public ViewBinding getmBinding() {
        // Assigns the field while returning it, so mBinding is ready for initView and every later
        // method.
        return mBinding = ActivityWebviewBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initPresenter() {
        mPresenter = new WebViewPresenter(this, new WebViewModel());
    }

    @Override
    public void initView() {
        AppLogUtils.d(TAG + "initView...");
        // Type 0, also the default when the extra is absent, loads the about-us list and 1 loads
        // help and feedback; any other value leaves the title unset and requests nothing.
        int type = getIntent().getIntExtra("type", 0);
        if (type == 0){
            mBinding.tvTitle.setText(getString(R.string.about_us));
            mPresenter.getWebInfo("about_us");
        } else if (type == 1){
            mBinding.tvTitle.setText(getString(R.string.help_feedback));
            mPresenter.getWebInfo("help_callback");
        }

        mBinding.webView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.black));
        mPresenter.setDefaultWebView(mBinding.webView);
        //recycler
        if (adapter == null){
            adapter = new WebSwitchAdapter(mContext);
            mBinding.recycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            mBinding.recycler.setAdapter(adapter);
            mBinding.recycler.addItemDecoration(new MItemDecoration(LinearLayoutManager.VERTICAL, getResources().getDimension(R.dimen.dp_14)));
        }
        // Row focus is the only thing that changes the page: gaining it shows the row's focused
        // button image, stores its index and loads its address, while losing it only restores the
        // unfocused image.
        adapter.setOnRecyclerItemFocusChangeListener((view, hasFocus, focusIndex) -> {
            AppLogUtils.d(TAG  + "onRecyclerItemFocusChange...focusIndex: " + focusIndex + ",hasFocus:"+hasFocus);
            BaseViewHolder holder = (BaseViewHolder) mBinding.recycler.getChildViewHolder(view);
            // The lambda's focusIndex is the row's adapter position; an index past the data is
            // ignored.
            if (adapter == null || focusIndex >= adapter.getData().size()) return;
            WebLinkBean.DataBean data = adapter.getData().get(focusIndex);
            if (holder != null && data != null){
                if (hasFocus){
                    String imgButtonFocus = data.getImgButtonFocus();
                    if (!TextUtils.isEmpty(imgButtonFocus)) {
                        String checkUrl = AppUtils.checkResUrl(imgButtonFocus);
                        GlideUtils.intoImg(mContext, checkUrl, ((ItemWebSwitchBinding) holder.getBinding()).ivButton);
                    }
                    // Writes the field, which the lambda parameter of the same name shadows.
                    this.focusIndex = focusIndex;
                    updateWeb(data.getDictValue());
                }else {
                    String imgButtonunFocus = data.getImgButtonunFocus();
                    if (!TextUtils.isEmpty(imgButtonunFocus)){
                        String checkUrl = AppUtils.checkResUrl(imgButtonunFocus);
                        GlideUtils.intoImg(mContext, checkUrl, ((ItemWebSwitchBinding) holder.getBinding()).ivButton);
                    }
                }
            }
        });
    }

    private void updateWeb(String url){
        AppLogUtils.d(TAG + "updateWeb>>> " + url);
        // Calls after teardown or before binding are dropped, so loadUrl never reaches a destroyed
        // WebView.
        if (webViewDestroyed || mBinding == null || mBinding.webView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) return;
        String checkUrl = AppUtils.checkResUrl(url.trim());
        // A resolved about:blank is skipped, so it never replaces the current page.
        if (!TextUtils.isEmpty(checkUrl) && !"about:blank".equalsIgnoreCase(checkUrl)) {
            // A fresh millisecond timestamp makes every load a distinct URL, and the two headers
            // ask servers and caches not to reuse a stored copy.
            String freshUrl = appendWebViewNoCacheQuery(checkUrl, System.currentTimeMillis());
            Map<String, String> headers = new LinkedHashMap<>();
            headers.put("Cache-Control", "no-cache");
            headers.put("Pragma", "no-cache");
            mBinding.webView.loadUrl(freshUrl, headers);
        }
    }

    /**
     * 在 URL 上追加唯一参数（保留 # 片段），避免 WebView 命中缓存。
     */
    private static String appendWebViewNoCacheQuery(String url, long ts) {
        // With ts 5, "page.html#top" becomes "page.html?_wv_ts=5#top" and "page.html?a=1" becomes
        // "page.html?a=1&_wv_ts=5".
        int hash = url.indexOf('#');
        String base = hash >= 0 ? url.substring(0, hash) : url;
        String fragment = hash >= 0 ? url.substring(hash) : "";
        String sep = base.contains("?") ? "&" : "?";
        return base + sep + "_wv_ts=" + ts + fragment;
    }

    /**
     * Before initView has created the adapter the call does nothing; otherwise the first row gets
     * focus and its listener loads the first page.
     */
    public void updateWebInfo(List<WebLinkBean.DataBean> datas) {
        if (adapter != null){
            adapter.setNewData(datas);
            focusIndex = 0;
            handler.sendEmptyMessageDelayed(REFRESH_LIST, 200);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events at least 300 ms after the last accepted one are checked here;
        // quicker repeats and all key-up events go straight to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastDownTime > 300) {
                lastDownTime = currentTime;
                // Back and B close the activity, and the event still continues to super
                // afterwards.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_B || event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    AppLogUtils.d(TAG + "dispatchKeyEvent>> KEYCODE_BUTTON_B, KEYCODE_BACK.. ");
                    finish();
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onPause() {
        // Passes the activity pause on to the WebView so the page's processing pauses too, unless
        // the view was already destroyed.
        if (mBinding != null && mBinding.webView != null && !webViewDestroyed) {
            mBinding.webView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mBinding != null && mBinding.webView != null && !webViewDestroyed) {
            mBinding.webView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Drops a pending REFRESH_LIST so it cannot touch the recycler after teardown.
            handler.removeCallbacksAndMessages(null);
        }
        destroyWebViewSafe();
        super.onDestroy();
    }

    private void destroyWebViewSafe() {
        if (webViewDestroyed || mBinding == null || mBinding.webView == null) {
            return;
        }
        // The flag is set first, so any call arriving during or after teardown returns early.
        webViewDestroyed = true;
        WebView webView = mBinding.webView;
        webView.stopLoading();
        // Stopping, loading about:blank and clearing history unload the current page before the
        // view is detached from its parent; destroy comes last, once it is out of the view tree.
        webView.loadUrl("about:blank");
        webView.clearHistory();
        webView.onPause();
        webView.removeAllViews();
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        webView.destroy();
    }

}
