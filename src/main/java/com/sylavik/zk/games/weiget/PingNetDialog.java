/*
 * Shows a small dialog that measures download speed. onStart asks the server for the channel's
 * newest APK and downloads that file on an IO thread, timing the read in measure. The result is
 * shown and posted from the main thread. onStop disposes the chain, so closing the dialog stops
 * the download. The gamepad B button closes the dialog.
 */
package com.sylavik.zk.games.weiget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sylavik.zk.games.R;
import com.sylavik.zk.games.base.constans.APPConstants;
import com.sylavik.zk.games.base.net.ApiClient;
import com.sylavik.zk.games.base.net.NetServiceApi;
import com.sylavik.zk.games.base.utils.AppLogUtils;
import com.sylavik.zk.games.base.utils.AppUtils;
import com.dranerio.gamesdk.base.utils.EventBusHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.ResponseBody;

/**
 * Network speed test. Each time it is shown it downloads the channel's newest APK from the file
 * host for at most MAX_READ_NS, shows the speed as "x.xMbps" and posts it as event 202.
 */
public class PingNetDialog extends Dialog {
    private static final String TAG = "--PingNetDialog-->";
    /**
     * Five seconds in nanoseconds, compared with differences of System.nanoTime.
     */
    private static final long MAX_READ_NS = 5_000_000_000L;
    private final TextView tvSpeed;
    private Disposable disposable;

    public PingNetDialog(Context context) {
        super(context, R.style.BaseDialog);
        tvSpeed = new TextView(context);
        tvSpeed.setGravity(Gravity.CENTER);
        tvSpeed.setTextColor(ContextCompat.getColor(context, R.color.white));
        tvSpeed.setBackgroundColor(ContextCompat.getColor(context, R.color.color_FF282828));
        setContentView(tvSpeed);
        getWindow().setLayout((int) context.getResources().getDimension(R.dimen.dp_267), (int) context.getResources().getDimension(R.dimen.dp_133));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The text is reset on every start, so a reopened dialog never shows the previous result.
        tvSpeed.setText("网络测速中...");
        NetServiceApi api = ApiClient.getInstance(1).getApi();
        // appVersionCode 0: the newest APK of the channel, whatever version is installed.
        HashMap<String, String> params = new HashMap<>();
        params.put("appVersionCode", "0");
        params.put("channelId", String.valueOf(APPConstants.Flavors.defaultMode));
        // Any failure in the chain, including null data or a null file path inside flatMap, ends
        // in the error callback instead of crashing.
        disposable = api.getLastApk(params)
                .flatMap(bean -> api.downLoad(AppUtils.checkResUrl(bean.getData().getFilePath())))
                .map(this::measure)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(speed -> {
                    tvSpeed.setText("当前网速: " + speed);
                    EventBusHelper.postEvent(202, speed);
                }, e -> {
                    AppLogUtils.e(TAG + "speed test failed: " + e);
                    tvSpeed.setText("测速失败，请检查网络");
                });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disposing cancels whichever step is still running, so the download does not continue
        // after the dialog is hidden.
        disposable.dispose();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the gamepad B key closes the dialog here; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BUTTON_B) {
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads the body until its end or MAX_READ_NS and returns the rate, e.g. 6.25 MB in 5 s gives
     * "10.0Mbps".
     */
    private String measure(ResponseBody body) throws IOException {
        byte[] buffer = new byte[16 * 1024];
        long bytes = 0;
        long start = System.nanoTime();
        long elapsed;
        // The stream is closed even when a read throws, and that IOException then reaches the
        // error callback.
        try (InputStream in = body.byteStream()) {
            int read;
            do {
                read = in.read(buffer);
                if (read > 0) {
                    bytes += read;
                }
                // The elapsed time is taken after each read, so the last read may run past
                // MAX_READ_NS. The loop stops at the end of the stream or once the limit is
                // passed.
                elapsed = System.nanoTime() - start;
            } while (read != -1 && elapsed < MAX_READ_NS);
        }
        // Bits divided by nanoseconds gives gigabits per second, and times 1000 gives megabits.
        // For example, 1,000,000 bytes in 2,000,000,000 ns give 8,000,000,000 / 2,000,000,000 =
        // 4.0. The max with 1 keeps an elapsed time of zero from giving NaN.
        double mbps = bytes * 8 * 1000.0 / Math.max(elapsed, 1);
        AppLogUtils.i(TAG + "measure>> " + bytes + " bytes in " + elapsed / 1_000_000 + " ms");
        // Locale.US keeps the decimal separator a dot whatever the device language.
        return String.format(Locale.US, "%.1fMbps", mbps);
    }
}
