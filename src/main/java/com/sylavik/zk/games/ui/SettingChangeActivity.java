/*
 * Runs a TV settings screen where the user picks a stream resolution, a video format and a frame
 * rate, views device details, runs a network test, and, behind a password prompt, uploads logs or
 * wipes app data. Remote keys go through onKeyDown and dispatchKeyEvent, which move an integer
 * cursor, selectIndex, over a fixed grid of buttons and options and record the option under the
 * cursor in focusMap. Confirm keys store the focused value in preferences and selectMap, and
 * refreshFocusParameter repaints every option from those two maps. Some style changes are posted
 * to mHandler so they run after a synchronous repaint. On destroy the stored values are handed to
 * SaHelper, and a flag is set if the video format changed.
 */
package com.sylavik.zk.games.ui;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.viewbinding.ViewBinding;

import com.sylavik.zk.games.R;
import com.sylavik.zk.games.base.app.BaseActivity;
import com.sylavik.zk.games.base.utils.AppLogUtils;
import com.sylavik.zk.games.base.utils.AppUtils;
import com.sylavik.zk.games.base.utils.DataCleanManager;
import com.sylavik.zk.games.base.utils.SpUtils;
import com.sylavik.zk.games.databinding.ActivitySettingBinding;
import com.sylavik.zk.games.receiver.AppLogUpdate;
import com.sylavik.zk.games.weiget.PingNetDialog;
import com.dranerio.gamesdk.base.app.AppManager;
import com.dranerio.gamesdk.base.utils.EventMsg;
import com.dranerio.gamesdk.base.utils.LogUtil;
import com.dranerio.gamesdk.base.utils.SPUtils;
import com.dranerio.gamesdk.base.utils.Systemutil;
import com.dranerio.gamesdk.base.utils.ValidationUtils;
import com.dranerio.gamesdk.invoke.SaHelper;
import com.dranerio.gamesdk.logservice.LogUploadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingChangeActivity extends BaseActivity {

    /**
     * Cursor positions held in selectIndex: 0 to 3 are the device tab, the UI tab, the upload-log
     * button and the clear button; 4 to 10 are the options in formatList order; 11 is the network
     * test button. The values 2, 3 and 11 are also used as mHandler message ids.
     */
    private static final int selectDeviceSetting = 0;
    private static final int selectUISetting = 1;
    private static final int selectUpLoadLog = 2;
    private static final int selectClear = 3;
    private static final int select480 = 4;
    private static final int select720 = 5;
    private static final int select1080 = 6;

    private static final int selectH264 = 7;
    private static final int selectH265 = 8;
    private static final int select30Fps = 9;
    private static final int select60Fps = 10;

    private static final int selectPingNet = 11;
    /**
     * Message id for the delayed repaint posted by checkValueUI. It lies outside 0 to 11, so it
     * does not clash with the cursor ids that are also sent to mHandler.
     */
    private static final int CHECK_VALUE = 110;

    private ActivitySettingBinding mBinding;
    /**
     * Every option view in a fixed order: three resolutions, then two formats, then two frame
     * rates. Each view's tag holds the value it stands for, and refreshFocusParameter matches
     * these tags against the map values.
     */
    private List<TextView> formatList = new ArrayList<>();

    /**
     * Stored value for each setting key (resolution, fps, videoFormat). It is seeded from
     * preferences in initView and updated only by confirm keys in dispatchKeyEvent.
     */
    private HashMap<String,String> selectMap = new HashMap<>();
    /**
     * Holds the option under the cursor as at most one key/value pair. Each select method clears
     * it before putting its entry, and it is emptied when the cursor leaves the option rows.
     */
    private HashMap<String,String> focusMap = new HashMap<>();
    /**
     * Current cursor position, one of the select constants. It decides what each arrow key and
     * confirm key does.
     */
    private int selectIndex;

    /**
     * Video format read when the screen opened; onDestroy compares it with the stored format to
     * detect a change.
     */
    private String lastSaveFormat;

    @Override
    public ViewBinding getmBinding() {
        // Keeps the binding in mBinding, which every other method reads.
        mBinding = ActivitySettingBinding.inflate(getLayoutInflater());
        return mBinding;
    }

    @Override
    public boolean useEvent(){
       return true;
    }

    @Override
    public void initPresenter() {

    }

    private PingNetDialog netDialog;
    @Override
    public void initView() {
        // Each tag must equal the exact string stored under its preference key, because
        // refreshFocusParameter matches views to map values by these tags.
        mBinding.tv480.setTag("854x480");
        formatList.add(mBinding.tv480);
        mBinding.tv720.setTag("1280x720");
        formatList.add(mBinding.tv720);
        mBinding.tv1080.setTag("1920x1080");
        formatList.add(mBinding.tv1080);

        mBinding.tvh264.setTag("neverH265");
        formatList.add(mBinding.tvh264);
        mBinding.tvH265.setTag("forceH265");
        formatList.add(mBinding.tvH265);

        mBinding.tv30.setTag("30");
        formatList.add(mBinding.tv30);
        mBinding.tv60.setTag("60");
        formatList.add(mBinding.tv60);

        // Defaults when nothing is stored are forceH265, 60 and 1920x1080. onDestroy reads with
        // the same defaults.
        lastSaveFormat = SpUtils.getInstance().getString("videoFormat","forceH265");
        String fps = SpUtils.getInstance().getString("fps", "60");
        String resolution = SpUtils.getInstance().getString("resolution", "1920x1080");
        selectMap.put("resolution",resolution);
        selectMap.put("fps",fps);
        selectMap.put("videoFormat",lastSaveFormat);
        // focusMap is still empty here, so this repaint marks only the three stored options.
        selectBtnUI();

        mBinding.btnUpdateLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLogUtils.d(TAG+"onClick>> LOG_UPDATE");
                // Click path to the same password prompt that the confirm key opens.
                showPswDialog(LOG_UPDATE);
            }
        });
        mBinding.btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLogUtils.d(TAG+"onClick>> CLEAR_DATA");
                showPswDialog(CLEAR_DATA);
            }
        });

        mBinding.btnPingNet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is built once, on first use, and then reused. The check keeps show
                // from being called on a dialog that is already visible or on a finishing
                // activity.
                if (netDialog==null){
                    netDialog = new PingNetDialog(mActivity);
                }
                if (!netDialog.isShowing() && !isFinishing()) {
                    netDialog.show();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMsg msg) {
        switch (msg.getMsgId()) {
            case 202:
                String netValue = (String) msg.getObj();
                if (!TextUtils.isEmpty(netValue) && netValue.contains("Mbps")) {
                    // split takes a regex, but Mbps has no special characters, so it splits on the
                    // literal text. A payload that is only Mbps splits into an empty array, which
                    // the length check skips.
                    String[] arr = netValue.split("Mbps");
                    if (arr.length>0){
                        String value = arr[0];
                        double speedDouble =0;
                        // Text that fails isDouble leaves speedDouble at 0. A value of 0 is in the
                        // first range, so a failed measurement gets the lowest recommendation.
                        if (ValidationUtils.isDouble(value)) {
                          speedDouble = Double.parseDouble(value);
                        }
                        AppLogUtils.i(TAG + " NET_SPEED_VALUE: " + value+",speedDouble: "+speedDouble);
                         //设置推荐画质
                        mBinding.tvRecommendFormat.setVisibility(View.VISIBLE);
                        // 0 to 5 gives 480P/30FPS. Above 5 and up to 15 gives 720P/30FPS, through
                        // two branches with the same text. Anything else, such as 20, gives
                        // 1080P/60FPS.
                        if (speedDouble >= 0 && speedDouble <= 5) {
                            mBinding.tvRecommendFormat.setText("您当前电视推荐 480P/30FPS");
                        } else if (speedDouble > 5 && speedDouble < 10) {
                            mBinding.tvRecommendFormat.setText("您当前电视推荐 720P/30FPS");
                        } else if (speedDouble >= 10 && speedDouble <= 15) {
                            mBinding.tvRecommendFormat.setText("您当前电视推荐 720P/30FPS");
                        } else {
                            mBinding.tvRecommendFormat.setText("您当前电视推荐 1080P/60FPS");
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Switches between the two tabs. The device tab button shows and fills the device panel; any
     * other button shows the UI panel and repaints the options. enable only sets focusable and
     * enabled on the button passed in.
     */
    public void refreshMenuBtn(boolean enable, Button actBtn) {
        AppLogUtils.i(TAG + "refreshMenuBtn  btn " +actBtn.getId()+",enable: "+enable);
        actBtn.setFocusable(enable);
        actBtn.setEnabled(enable);
        if (actBtn.getId()==mBinding.btnDeviceInfo.getId()){
            //设备信息
            mBinding.clUIInfo.setVisibility(View.GONE);
            mBinding.clDeviceInfo.setVisibility(View.VISIBLE);
            mBinding.btnDeviceInfo.setBackground(ContextCompat.getDrawable(mContext,R.mipmap.icon_btn_setting_device_foces));
            mBinding.btnUi.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.icon_btn_setting_ui_unfocus));
            // setDeviceInfo also disables the upload and clear buttons, so neither is active until
            // the cursor moves right onto one of them.
            setDeviceInfo();
        }else {
            //UI
            mBinding.clDeviceInfo.setVisibility(View.GONE);
            mBinding.clUIInfo.setVisibility(View.VISIBLE);
            mBinding.btnDeviceInfo.setBackground(ContextCompat.getDrawable(mContext,R.mipmap.icon_btn_setting_device_unfoces));
            mBinding.btnUi.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.icon_btn_setting_ui_focus));
            refreshFocusParameter();
        }
    }



    /**
     * Copies focusMap's values into a list. refreshFocusParameter only checks whether this list is
     * empty.
     */
    private List<String> getFocusValueList() {
        List<String> focusMapList = new ArrayList<>();
        for (Map.Entry<String, String> entry : focusMap.entrySet()) {
            focusMapList.add(entry.getValue());
        }
        AppLogUtils.i(TAG+"focusMapList>"+focusMapList.toString());
        return focusMapList;
    }

    /**
     * Copies selectMap's values into a list; refreshFocusParameter uses it only when no option is
     * focused. HashMap gives no fixed order, which does not affect the containment checks.
     */
    private List<String> getSelectValueList() {
        List<String> selectMapList = new ArrayList<>();
        for (Map.Entry<String, String> entry : selectMap.entrySet()) {
           selectMapList.add(entry.getValue());
        }
        AppLogUtils.i(TAG+"selectMapList>"+selectMapList.toString());
        return selectMapList;
    }
    /**
     * Repaints every option from selectMap (stored values) and focusMap (cursor), then resets the
     * network test button. Stored options get the select style and the focused option gets yellow
     * text on the plain background. When the focused option is also the stored one, it gets the
     * select style.
     */
    private void refreshFocusParameter(){
            List<String> selectList = getSelectValueList();
            List<String> focusList = getFocusValueList();

            ArrayList<Integer> indexList = new ArrayList<>();
            ArrayList<Integer> selectedIndexList = new ArrayList<>();
            // Cursor on an option row: first find the focused view, then paint the stored values
            // of the other rows.
            if (!focusList.isEmpty()){
                String focusKey = "";
                for (int i = 0; i < formatList.size(); i++) {
                    TextView textView = formatList.get(i);
                    String formatValue = textView.getTag().toString().trim();
                    // Matching uses contains, so a view matches when the map value holds its tag.
                    // focusKey ends as the key of the focused setting, since focusMap has one
                    // entry.
                    for (Map.Entry<String, String> entry : focusMap.entrySet()) {
                        if (entry.getValue().contains(formatValue)) {
                            indexList.add(i);
                            focusKey = entry.getKey();
                            break;
                        }
                    }
                }

                // Each view is reset to white text on the plain background. A stored value is
                // painted selected right away only when it belongs to a different setting than the
                // focused one, so the focused row's stored option stays plain at this stage.
                for (int i = 0; i < formatList.size(); i++) {
                    TextView tvFormat = formatList.get(i);
                    textViewFocusSwitch(tvFormat,false);
                    String formatValue = tvFormat.getTag().toString().trim();
                    for (Map.Entry<String, String> entry : selectMap.entrySet()) {
                        String key = entry.getKey();
                        if (entry.getValue().contains(formatValue)) {
                            selectedIndexList.add(i);
                            if (!focusKey.equals(key)){
                                tvFormatSelect(tvFormat,true);
                            }
                        }
                    }
                }

                LogUtil.i("indexList>> "+indexList.toString()+",selectIndex:"+selectedIndexList.toString());
                // Example: stored values are 1920x1080, 60 and forceH265, and the cursor is on
                // 720. indexList is [1] and selectedIndexList is [2, 4, 6]. tv1080 stays plain
                // because resolution is the focused key, and [2, 4, 6] does not contain 1, so
                // tv720 gets the focus style. With the cursor on 1080, [2] is contained, so all
                // three stored options are painted selected.
                if (!indexList.isEmpty() && !selectedIndexList.isEmpty()){
                    if (selectedIndexList.containsAll(indexList)){
                        for (Integer i : selectedIndexList) {
                            TextView item = formatList.get(i);
                            tvFormatSelect(item,true);
                        }
                    }else {
                        for (Integer i : indexList) {
                            TextView item = formatList.get(i);
                            textViewFocusSwitch(item,true);
                        }
                    }
                }
            }else {
                // No option under the cursor: reset every view, then paint each view whose tag is
                // held in a stored value.
                for (TextView tvFormat : formatList) {
                    String formatValue = tvFormat.getTag().toString().trim();
                    textViewFocusSwitch(tvFormat,false);
                    for (String selectedValue : selectList) {
                        if (selectedValue.contains(formatValue)) {
                            tvFormatSelect(tvFormat,true);
                        }
                    }
                }
            }

            // This reset runs on every repaint. Paths that highlight the button post a
            // selectPingNet message, which runs after this and restyles the button.
            mBinding.btnPingNet.setFocusable(false);
            mBinding.btnPingNet.setBackgroundColor(ContextCompat.getColor(mContext,R.color.color_FF282828));
            mBinding.btnPingNet.setTextColor(ContextCompat.getColor(mContext,R.color.white));

    }

    /**
     * Select style is yellow text on the select background; false restores white text on the plain
     * background.
     */
    private void tvFormatSelect(TextView tv,boolean isSelect){
        if (isSelect){
            tv.setTextColor(ContextCompat.getColor(mContext,R.color.color_FFFDDD38));
            tv.setBackgroundResource(R.mipmap.icon_setting_item_select);
        }else {
            tv.setTextColor(ContextCompat.getColor(mContext,R.color.white));
            tv.setBackgroundResource(R.mipmap.icon_setting_item_unfocus);
        }
    }

    /**
     * Focus style differs from the select style only in the background: yellow text on the plain
     * background. false gives the same reset as tvFormatSelect(tv, false).
     */
    private void textViewFocusSwitch(TextView tv,boolean isFocus ){
        if (isFocus){
            tv.setTextColor(ContextCompat.getColor(mContext,R.color.color_FFFDDD38));
            tv.setBackgroundResource(R.mipmap.icon_setting_item_unfocus);
        }else {
            tv.setTextColor(ContextCompat.getColor(mContext,R.color.white));
            tv.setBackgroundResource(R.mipmap.icon_setting_item_unfocus);
        }
    }



    //    遥控器点击
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Arrow keys move the cursor over a grid. The UI tab sits above the device tab. To the
        // right of the device tab are upload log and then clear. To the right of the UI tab is the
        // network test button, with the resolution, format and fps rows below it in that order. A
        // key with no case for the current position leaves selectIndex unchanged.
        AppLogUtils.i(TAG + "onKeyDown>> "+" keyCode:"+keyCode+", selectIndex: " +selectIndex);
        // Down and up always land on the first option of the next row, whatever the current
        // column.
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            switch (selectIndex) {
                case selectUISetting:
                    selectBtnDeviceInfo();
                    break;
                case select480:
                case select720:
                case select1080:
                    selectH264();
                    break;
                case selectH264:
                case selectH265:
                    selectFps30();
                    break;
                case selectPingNet:
                    selectResolution480();
                    break;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            switch (selectIndex) {
                case selectDeviceSetting:
                    selectBtnUI();
                    break;
                case select480:
                case select720:
                case select1080:
                    updateFocusPingNet();
                    break;
                case select30Fps:
                case select60Fps:
                    selectH264();
                    break;
                case selectH264:
                case selectH265:
                    selectResolution480();
                    break;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            switch (selectIndex) {
                case selectDeviceSetting:
                    selectBtnUploadLog();
                    break;
                case selectUISetting:
                    // Unlike updateFocusPingNet, this path does not repaint the options; only the
                    // delayed message highlights the test button.
                    focusMap.clear();
                    selectIndex = selectPingNet;
                    mHandler.sendEmptyMessageDelayed(selectPingNet, 200);
                    break;
                case selectUpLoadLog:
                    selectBtnClear();
                    break;
                case select480:
                    selectResolution720();
                    break;
                case select720:
                    selectResolution1080();
                    break;
                case selectH264:
                    selectVideoFormatH265();
                    break;
                case select30Fps:
                    selectFps60();
                    break;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            switch (selectIndex) {
                case selectClear:
                    selectBtnUploadLog();
                    break;
                case selectUpLoadLog:
                    selectBtnDeviceInfo();
                    break;
                case select1080:
                    selectResolution720();
                    break;
                case select720:
                    selectResolution480();
                    break;
                case selectH265:
                    selectH264();
                    break;
                case select60Fps:
                    selectFps30();
                    break;
                case selectPingNet:
                // Left from the test button or from the first option of any row returns to the UI
                // tab and clears focusMap, so the repaint shows only stored values.
                case select480:
                case selectH264:
                case select30Fps:
                    focusMap.clear();
                    selectBtnUI();
                    break;
            }
        } else if (keyCode == KeyEvent.KEYCODE_BUTTON_A || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            // These confirm branches store the value and schedule a repaint but leave selectMap
            // alone; dispatchKeyEvent updates selectMap for the same keys.
            if (selectIndex == select480) {
                SPUtils.getInstance().putString("resolution", "854x480");
                checkValueUI("854x480");
            } else if (selectIndex == select720) {
                SPUtils.getInstance().putString("resolution", "1280x720");
                checkValueUI("1280x720");
            } else if (selectIndex == select1080) {
                SPUtils.getInstance().putString("resolution", "1920x1080");
                checkValueUI("1920x1080");
            } else if (selectIndex == selectH264) {
                SPUtils.getInstance().putString("videoFormat", "neverH265");
                checkValueUI("neverH265");
            } else if (selectIndex == selectH265) {
                SPUtils.getInstance().putString("videoFormat", "forceH265");
                checkValueUI("forceH265");
            } else if (selectIndex == select30Fps) {
                SPUtils.getInstance().putString("fps", "30");
                checkValueUI("30");
            } else if (selectIndex == select60Fps) {
                SPUtils.getInstance().putString("fps", "60");
                checkValueUI("60");
            } else if (selectIndex == selectUpLoadLog) {
                mBinding.btnUpdateLog.setClickable(true);
                mBinding.btnUpdateLog.setFocusable(true);
                mBinding.btnUpdateLog.setEnabled(true);
                AppLogUtils.i(TAG + "onKeyDown>>  LOG_UPDATE..");
                showPswDialog(LOG_UPDATE);
            } else if (selectIndex == selectClear) {
                mBinding.btnClear.setClickable(true);
                mBinding.btnClear.setFocusable(true);
                mBinding.btnClear.setEnabled(true);
                AppLogUtils.i(TAG + "onKeyDown>>  CLEAR_DATA..");
                showPswDialog(CLEAR_DATA);
            }
        }
        // The result comes from the base class, so these keys are not reported as consumed here.
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Moves the cursor to the network test button. Clearing focusMap makes the repaint show only
     * stored values. The message is posted before the synchronous repaint but runs after it, so
     * its highlight is not overwritten by the reset in refreshFocusParameter.
     */
    private void updateFocusPingNet() {
        focusMap.clear();
        selectIndex = selectPingNet;
        mHandler.sendEmptyMessageDelayed(selectPingNet, 200);
        refreshFocusParameter();
    }

    /**
     * Posts CHECK_VALUE 100 ms later. The handler only logs the value and calls
     * refreshFocusParameter, so the repaint reads selectMap as it is at that moment.
     */
    private void checkValueUI(String value){
        Message message = Message.obtain();
        message.what = CHECK_VALUE;
        message.obj = value;
        mHandler.sendMessageDelayed(message,100);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are acted on, so each press acts once and not again on release.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            AppLogUtils.i(TAG + ">>>dispatchKeyEvent " + event.getKeyCode());
            if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_A
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
                    || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                // Each option branch writes both preferences and selectMap. The delayed repaint
                // then finds the focused index inside selectedIndexList and shows the confirmed
                // option as selected.
                if (selectIndex == select480) {
                    SPUtils.getInstance().putString("resolution", "854x480");
                    selectMap.put("resolution","854x480");
                    checkValueUI("854x480");
                } else if (selectIndex == select720) {
                    SPUtils.getInstance().putString("resolution", "1280x720");
                    selectMap.put("resolution","1280x720");
                    checkValueUI("1280x720");
                } else if (selectIndex == select1080) {
                    SPUtils.getInstance().putString("resolution", "1920x1080");
                    selectMap.put("resolution","1920x1080");
                    checkValueUI("1920x1080");
                } else if (selectIndex == selectH264) {
                    SPUtils.getInstance().putString("videoFormat", "neverH265");
                    selectMap.put("videoFormat","neverH265");
                    checkValueUI("neverH265");
                } else if (selectIndex == selectH265) {
                    SPUtils.getInstance().putString("videoFormat", "forceH265");
                    selectMap.put("videoFormat","forceH265");
                    checkValueUI("forceH265");
                } else if (selectIndex == select30Fps) {
                    SPUtils.getInstance().putString("fps", "30");
                    selectMap.put("fps","30");
                    checkValueUI("30");
                } else if (selectIndex == select60Fps) {
                    SPUtils.getInstance().putString("fps", "60");
                    selectMap.put("fps","60");
                    checkValueUI("60");
                }else if(selectIndex == selectPingNet){
                    // Same lazy creation and show checks as the button's click listener.
                    if (netDialog==null){
                        netDialog = new PingNetDialog(mActivity);
                    }
                    if (!netDialog.isShowing() && !isFinishing()) {
                        netDialog.show();
                    }
                } else if (selectIndex == selectUpLoadLog) {
                    mBinding.btnUpdateLog.setClickable(true);
                    mBinding.btnUpdateLog.setFocusable(true);
                    mBinding.btnUpdateLog.setEnabled(true);
                    AppLogUtils.i(TAG + "onKeyDown>>  LOG_UPDATE..");
                    showPswDialog(LOG_UPDATE);
                    // Returning true consumes the event, so super.dispatchKeyEvent is not called
                    // for it.
                    return true;
                } else if (selectIndex == selectClear) {
                    mBinding.btnClear.setClickable(true);
                    mBinding.btnClear.setFocusable(true);
                    mBinding.btnClear.setEnabled(true);
                    AppLogUtils.i(TAG + "onKeyDown>>  CLEAR_DATA..");
                    showPswDialog(CLEAR_DATA);
                    return true;
                }
            }else if(event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_B || event.getKeyCode() == KeyEvent.KEYCODE_BACK ) {
                AppLogUtils.d(TAG + "dispatchKeyEvent>> KEYCODE_BUTTON_B, KEYCODE_BACK.. ");
                // Back closes the screen, and onDestroy then publishes the stored settings.
                finish();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void selectBtnClear() {
        // The button's enabled state changes only when the 200 ms message posted by
        // selectDeviceCheck runs.
        selectIndex = selectClear;
        selectDeviceCheck(mBinding.btnClear);
    }

    private void selectResolution1080() {
        selectIndex = select1080;
        selectResolution(mBinding.tv1080);
    }


    private void selectVideoFormatH265() {
        selectIndex = selectH265;
        selectVideoFormat(mBinding.tvH265);
    }

    private void selectFps60() {
        selectIndex = select60Fps;
        selectFps(mBinding.tv60);
    }

    private void selectBtnUploadLog() {
        selectIndex = selectUpLoadLog;
        selectDeviceCheck(mBinding.btnUpdateLog);
    }

    private void selectBtnDeviceInfo() {
        // Moves the cursor to the device tab and shows its panel through refreshMenuBtn.
        selectIndex = selectDeviceSetting;
        refreshMenuBtn(true, mBinding.btnDeviceInfo);
    }

    private void selectResolution720() {
        selectIndex = select720;
        selectResolution(mBinding.tv720);
    }

    private void selectResolution480() {
        selectIndex = select480;
        selectResolution(mBinding.tv480);
    }


    private void selectBtnUI() {
        // Puts the cursor on the UI tab. refreshMenuBtn then repaints the options, and the reset
        // at the end of that repaint leaves the test button non-focusable and dark.
        selectIndex = selectUISetting;
        mBinding.btnPingNet.setFocusable(true);
        mBinding.btnPingNet.setBackgroundColor(ContextCompat.getColor(mContext,R.color.color_FF282828));
        mBinding.btnPingNet.setTextColor(ContextCompat.getColor(mContext,R.color.white));
        refreshMenuBtn(true, mBinding.btnUi);
    }

    private void selectFps30() {
        selectIndex = select30Fps;
        selectFps(mBinding.tv30);
    }

    private void selectH264() {
        selectIndex = selectH264;
        selectVideoFormat(mBinding.tvh264);
    }

    /*选中 item*/
    private void selectDeviceCheck(AppCompatButton actBtn) {
        // Reuses the cursor ids as message ids. Any button other than these two posts nothing.
        if (actBtn.getId()==mBinding.btnUpdateLog.getId()){
            mHandler.sendEmptyMessageDelayed(selectUpLoadLog,200);
        }else if (actBtn.getId()==mBinding.btnClear.getId()){
            mHandler.sendEmptyMessageDelayed(selectClear,200);
        }
    }
    /*选中 分辨率*/
    private void selectResolution(TextView textView) {
        String value = "";
        // A view other than these three leaves value empty. An empty value contains no tag, so the
        // repaint then shows only the stored options.
        if (textView.getId()==mBinding.tv480.getId()){
            value = "854x480";
        } else if (textView.getId()==mBinding.tv720.getId()) {
            value = "1280x720";
        } else if (textView.getId()==mBinding.tv1080.getId()) {
            value = "1920x1080";
        }
        AppLogUtils.i(TAG + "selectResolution>>  " + value);
        // Clearing first keeps focusMap at one entry, which gives refreshFocusParameter a single
        // focusKey.
        focusMap.clear();
        focusMap.put("resolution",value);
        refreshFocusParameter();
    }
    /*选中 帧率*/
    private void selectFps(TextView textView) {
        // Any view other than tv30 is treated as 60 fps. In the same way,
        // selectVideoFormat(TextView) treats any view other than tvh264 as forceH265.
        String value = "60";
        if (textView.getId()==mBinding.tv30.getId()){
            value = "30";
        }
        AppLogUtils.i(TAG + "selectFps>>  " + value);
        focusMap.clear();
        focusMap.put("fps",value);
        refreshFocusParameter();
    }
    /*选中 格式*/
    private void selectVideoFormat(TextView textView) {
        String value = "forceH265";
        if (textView.getId()==mBinding.tvh264.getId()){
            value = "neverH265";
        }
        AppLogUtils.i(TAG + "selectVideoFormat>>  " + value);
        focusMap.clear();
        focusMap.put("videoFormat",value);
        refreshFocusParameter();

    }

    private void setDeviceInfo() {
        // Fills the device panel each time the device tab is shown, then disables the upload and
        // clear buttons until the cursor reaches one of them.
        mBinding.tvUuidValue.setText(AppUtils.getPartnerId());
        mBinding.tvIpValue.setText(Systemutil.getHostIp());
        mBinding.tvAndroidVersionValue.setText(android.os.Build.VERSION.RELEASE);
        mBinding.tvSoftValue.setText(String.valueOf(AppUtils.getLocalVersion(mContext)));
        mBinding.tvSoftNameValue.setText(AppUtils.getAppVersionName(mContext));
        mBinding.tvDeviceBrandValue.setText(Build.BOARD);
        mBinding.tvDeviceModelValue.setText(Build.MODEL);
        mBinding.tvSystemBrandValue.setText(Build.BRAND);
        mBinding.btnUpdateLog.setEnabled(false);
        mBinding.btnClear.setEnabled(false);
    }

    /**
     * Opens a password prompt with a plain EditText. OK passes the trimmed input and the menu id
     * on, and both buttons dismiss the dialog whether or not the password matched. Nothing is
     * shown once the activity is finishing.
     */
    private void showPswDialog(int menu) {
       //弹出对话框，输入密码
        if (!isFinishing()){
            final EditText editText = new EditText(SettingChangeActivity.this);
            AlertDialog.Builder builder = new AlertDialog.Builder(SettingChangeActivity.this).setTitle("请输入密码").setIcon(android.R.drawable.ic_dialog_info).setView(editText);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    checkClickPer(editText.getText().toString().trim(),menu);
                    try {
                        // isDestroyed and the catch stop a dismiss on a torn-down window from
                        // ending the click handler with an exception.
                        if (!isDestroyed()){
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogUtils.e(TAG + "showPswDialog,dismiss "+e.getMessage());
                    }
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (!isDestroyed()){
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogUtils.e(TAG + "showPswDialog,dismiss "+e.getMessage());
                    }
                }
            });
            builder.show();
        }
    }

    private void checkClickPer(String inputPsw, int menu) {
        // The task runs only on an exact match with this fixed code. A wrong entry does nothing
        // and shows no message.
        final String password = "123890";
        if (password.equals(inputPsw)) {
            doMenuTask(menu);
        }
    }

    /**
     * menu is LOG_UPDATE or CLEAR_DATA; any other value does nothing.
     */
    private void doMenuTask(int menu) {
        AppLogUtils.d(TAG, "------------开始执行 = " + menu);
        if (menu == LOG_UPDATE) {
            AppLogUtils.d(TAG + "-------手动上传日志 ");
            // Both uploaders are asked to send their logs now.
            AppLogUpdate.getInstance(mContext).doNowUploadLog();
            LogUploadUtils.getInstance(mContext).doNowUploadLog();
        } else if (menu == CLEAR_DATA) {
            // Preferences and files are cleared first. A second later the system call wipes all
            // app data, which on Android also stops the app process. onDestroy removes pending
            // callbacks, so leaving the screen within that second drops the system call.
            SpUtils.getInstance().clearAll();
            DataCleanManager.clearAllFiles(mContext);
            mHandler.postDelayed(() -> {
                ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                am.clearApplicationUserData();
            }, 1000);
        }
    }

    /**
     * Menu ids passed from the click listeners and confirm keys to showPswDialog and compared in
     * doMenuTask.
     */
    private int LOG_UPDATE = 0;
    private int CLEAR_DATA = 1;
    @Override
    public void onDestroy() {
        // Stops pending handler work, closes the network dialog, then publishes the stored
        // settings.
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        try {
            if (netDialog!=null && netDialog.isShowing()){
                netDialog.dismiss();
                netDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String saveResolution = SpUtils.getInstance().getString("resolution", "1920x1080");
        String saveFps = SpUtils.getInstance().getString("fps", "60");
        String saveFormat = SpUtils.getInstance().getString("videoFormat", "forceH265");

        // Sets changeVideoFormat only when the stored format differs, ignoring case, from the one
        // read at startup. An empty startup value skips the check.
        if (!TextUtils.isEmpty(lastSaveFormat) && !lastSaveFormat.equalsIgnoreCase(saveFormat)) {
                SpUtils.getInstance().putBoolean("changeVideoFormat",true);
                AppLogUtils.d(TAG+ "onDestroy>> manuallyVideoFormat,手动更改编码配置。");
        }

        AppLogUtils.i(TAG + "onDestroy>> saveResolution:" + saveResolution);
        AppLogUtils.i(TAG + "onDestroy>> saveFps:" + saveFps);
        AppLogUtils.i(TAG + "onDestroy>> saveFormat:" + saveFormat);
        // SaHelper receives the values read back from preferences, with the same defaults as
        // initView.
        SaHelper.getInstance().setDefaultFps(saveFps);
        SaHelper.getInstance().setDefaultVideoFormat(saveFormat);
        SaHelper.getInstance().setDefaultResolution(saveResolution);

        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * Bound to the looper of the thread that creates the activity; every delayed UI step runs
     * here. selectUpLoadLog and selectClear each enable one of the two buttons and disable the
     * other. CHECK_VALUE repaints the options. selectPingNet makes the test button focusable and
     * paints it white with dark text. Returning true marks each message as handled.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            AppLogUtils.i(TAG + "handleMessage> " + msg.what+",obj:"+msg.obj);
            switch (msg.what) {
                case selectUpLoadLog:
                    mBinding.btnUpdateLog.setFocusable(true);
                    mBinding.btnUpdateLog.setClickable(true);
                    mBinding.btnUpdateLog.setEnabled(true);
                    mBinding.btnUpdateLog.setFocusableInTouchMode(true);

                    mBinding.btnClear.setFocusable(false);
                    mBinding.btnClear.setClickable(false);
                    mBinding.btnClear.setEnabled(false);
                    break;
                case selectClear:
                    mBinding.btnClear.setFocusable(true);
                    mBinding.btnClear.setClickable(true);
                    mBinding.btnClear.setEnabled(true);
                    mBinding.btnClear.setFocusableInTouchMode(true);

                    mBinding.btnUpdateLog.setFocusable(false);
                    mBinding.btnUpdateLog.setClickable(false);
                    mBinding.btnUpdateLog.setEnabled(false);
                    break;
                case CHECK_VALUE:
                    refreshFocusParameter();
                    break;
                case selectPingNet:
                    mBinding.btnPingNet.setFocusable(true);
                    mBinding.btnPingNet.setClickable(true);
                    mBinding.btnPingNet.setEnabled(true);
                    mBinding.btnPingNet.setFocusableInTouchMode(true);
                    mBinding.btnPingNet.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
                    mBinding.btnPingNet.setTextColor(ContextCompat.getColor(mContext,R.color.color_E6000000));
                    AppLogUtils.i(SettingChangeActivity.this.TAG + "selectPingNet, mHandler btnPingNet ");
                    break;
            }
            return true;
        }
    });
}
