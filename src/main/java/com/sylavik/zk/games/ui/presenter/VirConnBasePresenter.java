package com.sylavik.zk.games.ui.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.sylavik.zk.games.R;
import com.sylavik.zk.games.base.app.BasePresenter;
import com.sylavik.zk.games.base.app.IModel;
import com.sylavik.zk.games.base.app.IView;
import com.sylavik.zk.games.base.utils.AppLogUtils;
import com.dranerio.gamesdk.base.constant.ApiConstant;
import com.dranerio.gamesdk.base.constant.EventIndex;
import com.dranerio.gamesdk.base.utils.EventBusHelper;
import com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more.UDPConstants;
import com.dranerio.gamesdk.moonlight.utils.NetworkUtil;
import com.dranerio.gamesdk.utils.ZXingUtils;

/**
 * Base of the presenters whose screen shows the phone virtual-gamepad pairing QR.
 */
public class VirConnBasePresenter<V extends IView, M extends IModel> extends BasePresenter<V, M> {

    public VirConnBasePresenter(V rootView, M model) {
        super(rootView, model);
    }

    /**
     * Draws the pairing QR: the pairing page of the configured hosts with this TV's LAN address and
     * the UDP port of the SDK's gamepad server. Then event 34 (BIND_VIR_SERVICE, as the SDK's link
     * screen posts it) asks MainActivity to bind the
     * gamepad service if that server is not running.
     */
    public void initQrImg(Activity activity, ImageView imageView) {
        int imgWidth = (int) activity.getResources().getDimension(R.dimen.dp_107);
        String localIpAddress = NetworkUtil.getNetworkIpAddress(activity);
        String url = ApiConstant.getVirQrcodeUrl() + "?ip=" + localIpAddress + "&port=" + UDPConstants.PORT;
        AppLogUtils.i(TAG + "initQrImg>> " + url);
        Bitmap bitmap = ZXingUtils.createQRImage(url, imgWidth, imgWidth);
        imageView.setImageBitmap(bitmap);
        EventBusHelper.postEvent(EventIndex.BIND_VIR_SERVICE);
    }
}
