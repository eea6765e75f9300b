/*
 * Activity that shows a QR code and a live list of virtual gamepads. After each resume, a
 * main-thread handler refreshes the list every second, and EventBus link events trigger extra
 * refreshes. Two seconds after each resume it builds a QR code holding the local IP and UDP port,
 * then posts a bind event. Each refresh rebuilds the rows from a copy of VirControlHelper's list
 * and marks every pad connected or disconnected by the age of its last update. onDestroy removes
 * all pending handler work and unregisters from EventBus.
 */
package com.dranerio.gamesdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dranerio.gamesdk.R;
import com.dranerio.gamesdk.base.constant.EventIndex;
import com.dranerio.gamesdk.base.utils.EventBusHelper;
import com.dranerio.gamesdk.base.utils.EventMsg;
import com.dranerio.gamesdk.base.utils.LogUtil;
import com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more.ConnectionManager;
import com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more.UDPConstants;
import com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more.VirControlHelper;
import com.dranerio.gamesdk.moonlight.utils.NetworkUtil;
import com.dranerio.gamesdk.utils.ZXingUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 展示虚拟手柄通道的连接状态
 */
public class VirLinkStatusActivity extends AppCompatActivity {

    public static final long TICK_MS = 1000L;
    public static final String QRCODE_URL = "http://gamepad.example/virt/handle";

    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created once, so removeCallbacks in onResume can find and remove this same runnable.
     */
    public final Runnable tickRunnable = this::onTick;

    public Context mContext;
    public ImageView imageView;
    public TextView tvUdpSummary;
    public TextView tvCount;
    public LinearLayout llRows;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virtual_gamepad_link_status);
        mContext = this;

        tvUdpSummary = findViewById(R.id.tvVirUdpSummary);
        tvCount = findViewById(R.id.tvVirGamepadCount);
        llRows = findViewById(R.id.llVirGamepadRows);
        imageView = findViewById(R.id.ivQrCode);

    }
    /**
     * 生成二维码
     */
    public void initQrImg(ImageView imageView) {
        // The QR bitmap is square, with both sides set to this dimension in pixels.
        int imgWidth = (int) mContext.getResources().getDimension(R.dimen.dp_107);

        //初始化数据
        String localIpAddress = NetworkUtil.getNetworkIpAddress(mContext);
        LogUtil.i("OkHttpUtils initData,localIpAddress: " + localIpAddress);
        // The link carries the device's current IP and the UDP port as query parameters, which the
        // scanning gamepad page receives.
        String ipHost = QRCODE_URL + "?ip=" + localIpAddress + "&port=" + UDPConstants.PORT;
        LogUtil.i("OkHttpUtils initData,ipHost: " + ipHost);

        //二维码添加虚拟手柄跳转链接
        Bitmap bitmap = ZXingUtils.createQRImage(ipHost, imgWidth, imgWidth);
        imageView.setImageBitmap(bitmap);
        // Posted after every QR build, so each resume posts the bind event again.
        EventBusHelper.postEvent(EventIndex.BIND_VIR_SERVICE);
    }
    @Override
    public void onResume() {
        super.onResume();
        // onResume can run many times, and EventBus does not allow the same subscriber to register
        // twice, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Removing before posting keeps a single one-second loop running; without it, each resume
        // would start another loop.
        handler.removeCallbacks(tickRunnable);
        handler.post(tickRunnable);

        //延时2s生成二维码
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initQrImg(imageView);
            }
        }, 2000);
    }

    public final void onTick() {
        refreshListUi();
        // Posting itself again turns onTick into a repeating loop that only the handler clean-up
        // in onDestroy stops.
        handler.postDelayed(tickRunnable, TICK_MS);
    }

    /**
     * Delivered on the main thread, so refreshListUi can change views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVirLinkEvent(EventMsg msg) {
        switch (msg.getMsgId()) {
            case EventIndex.VIR_UDP_CONNECT:
            case EventIndex.VIR_UDP_DISCONNECT:
            case EventIndex.VIR_UDP_CONNECT_TIME_OUT:
            case EventIndex.VIR_CONTROL_LINK_SNAPSHOT:
                refreshListUi();
                break;
            default:
                break;
        }
    }

    public final void refreshListUi() {
        // Returns quietly when any view is missing from the layout.
        if (llRows == null || tvCount == null || tvUdpSummary == null) {
            return;
        }
        // When the feature is off, the summary shows that state and the list and count are
        // emptied.
        if (!VirControlHelper.getInstance().getUseVirControl()) {
            tvUdpSummary.setText(R.string.vir_gamepad_feature_off);
            tvCount.setText("");
            llRows.removeAllViews();
            return;
        }

        boolean running = VirControlHelper.getInstance().checkServerConn();
        tvUdpSummary.setText(running ? R.string.vir_udp_service_running : R.string.vir_udp_service_stopped);

        List<ConnectionManager.ConnectionInfo> snapshot = VirControlHelper.getInstance().getDataList();
        // Iterates over a copy, so changes to the helper's list cannot affect the loop, and a null
        // list is treated as empty.
        List<ConnectionManager.ConnectionInfo> list = snapshot == null ? new ArrayList<>() : new ArrayList<>(snapshot);
        int active = list.size();
        tvCount.setText(getString(R.string.vir_gamepad_count_format, active, UDPConstants.MAX_VIRTUAL_CONTROLLERS));

        // All rows are rebuilt on every refresh, once a second and on each event.
        llRows.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        long now = System.currentTimeMillis();

        for (ConnectionManager.ConnectionInfo info : list) {
            View row = inflater.inflate(R.layout.item_vir_gamepad_row, llRows, false);
            TextView tvId = row.findViewById(R.id.tvVirPadId);
            TextView tvStatus = row.findViewById(R.id.tvVirPadStatus);

            String idText = info.getControllerId() != null ? info.getControllerId() : "?";
            // A 30-character id becomes its first 25 characters plus "...", which is 28
            // characters. An id of exactly 28 characters is shown unchanged.
            if (idText.length() > 28) {
                idText = idText.substring(0, 25) + "...";
            }
            tvId.setText(idText);

            long age = now - info.getLastUpdateTime();
            // The comparison is strict, so an age equal to the stale limit already shows as
            // disconnected.
            boolean inGraceWindow = age < UDPConstants.VIRTUAL_HEARTBEAT_STALE_MS;
            if (inGraceWindow) {
                tvStatus.setText(R.string.vir_gamepad_status_connected);
                tvStatus.setTextColor(ContextCompat.getColor(this, R.color.color_E5FFFFFF));
            } else {
                tvStatus.setText(R.string.vir_gamepad_status_disconnected);
                tvStatus.setTextColor(ContextCompat.getColor(this, R.color.vir_pad_status_disconnected));
            }
            llRows.addView(row);
        }

        // A placeholder row is shown when there are no pads.
        if (list.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText(R.string.vir_gamepad_none);
            empty.setTextColor(ContextCompat.getColor(this, R.color.color_99FFFFFF));
            // getDimensionPixelSize already gives pixels, so the size is set in pixel units to
            // avoid scaling it a second time.
            empty.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_8));
            llRows.addView(empty);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also drops a QR build still pending from onResume.
        handler.removeCallbacksAndMessages(null);
        // The check avoids unregistering a subscriber that never registered, which can happen when
        // the activity is destroyed before onResume.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
