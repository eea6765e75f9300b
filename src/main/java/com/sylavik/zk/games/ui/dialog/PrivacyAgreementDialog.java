/*
 * Shows a privacy-consent dialog that is driven by D-pad and gamepad keys. Agree and disagree each
 * save a "showPrivacyAgreement" flag through SPUtils and post event 207 with the same boolean.
 * Which button is enabled marks the current selection, and a Boolean tag on tvContent records
 * whether the agreement link is highlighted instead. onKeyDown moves the selection between the
 * buttons and the link, at most once per 300 ms. dispatchKeyEvent turns a confirm key on the
 * selected link into a launch of UserAgreementActivity.
 */
package com.sylavik.zk.games.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.viewbinding.ViewBinding;

import com.sylavik.zk.games.R;
import com.sylavik.zk.games.base.app.BaseDialog;
import com.sylavik.zk.games.databinding.DialogPrivacyAgreementBinding;
import com.sylavik.zk.games.ui.UserAgreementActivity;
import com.sylavik.zk.games.ui.view.RoundBackgroundColorSpan;
import com.dranerio.gamesdk.base.utils.EventBusHelper;
import com.dranerio.gamesdk.base.utils.LogUtil;
import com.dranerio.gamesdk.base.utils.SPUtils;

import java.util.Objects;

public class PrivacyAgreementDialog extends BaseDialog {

    /**
     * Set in getBinding; initView and both key handlers dereference it, so getBinding must have
     * run before any of them.
     */
    private DialogPrivacyAgreementBinding mBinding;

    public PrivacyAgreementDialog(Activity context) {
        super(context);
    }

    @Override
    public ViewBinding getBinding(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        mBinding = DialogPrivacyAgreementBinding.inflate(inflater, container, attachToParent);
        return mBinding;
    }

    @Override
    public void initView() {
        // The dialog window gets a fixed size from two dimension resources, which getDimension
        // returns in pixels; the int cast truncates any fraction.
        Window window = getWindow();
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (mContext.getResources().getDimension(R.dimen.dp_267));
        lp.height = (int) (mContext.getResources().getDimension(R.dimen.dp_133));
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        // Start state: agree enabled, disagree disabled. Exactly one enabled button means that
        // button is selected; both disabled means the link is selected.
        mBinding.btnAgree.setEnabled(true);
        mBinding.btnDisagree.setEnabled(false);
        mBinding.btnAgree.setFocusable(true);

        LogUtil.i(TAG + "initView>> ");
        // Resets the tag to false and draws the link without its highlight.
        initTextContent(false);
        // With both timestamps at zero, the first key after the dialog opens always passes both
        // debounce checks.
        lastDownTime = 0;
        jumpActDownTime = 0;
        mBinding.btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agree stores false and disagree stores true. Event 207 carries the same value in
                // each case.
                SPUtils.getInstance().putBoolean("showPrivacyAgreement", false);
                EventBusHelper.postEvent(207, false);
            }
        });
        mBinding.btnDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.getInstance().putBoolean("showPrivacyAgreement", true);
                EventBusHelper.postEvent(207, true);
            }
        });
    }

    /**
     * Tags tvContent with linkSelected, which the key handlers read back. The text is trimmed and
     * then prefixed with two spaces, so repeated calls never add more leading spaces. The spans
     * cover index 2 up to and including the first "》". For example, "《A》 rest" becomes "  《A》
     * rest": indexOf gives 4, endIndex becomes 5, and the spans cover "《A》".
     */
    private void initTextContent(boolean linkSelected) {
        mBinding.tvContent.setTag(linkSelected);
        CharSequence content = mBinding.tvContent.getText();
        content = "  " + content.toString().trim();
        int startIndex = 0;
        int endIndex = content.toString().indexOf("》");
        LogUtil.i(TAG + "initTextContent>> " + endIndex + ",select:" + linkSelected);
        // With no "》" the text stays as it is, but the tag is still set.
        if (endIndex != -1) {
            endIndex += 1;
            startIndex = 2;
            SpannableString spannableString = new SpannableString(content);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_FFFFD711));
            spannableString.setSpan(foregroundColorSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            UnderlineSpan underlineSpan = new UnderlineSpan();
            spannableString.setSpan(underlineSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            float padding = mContext.getResources().getDimension(R.dimen.dp_1_5);
            RoundBackgroundColorSpan roundBackgroundColorSpan = new RoundBackgroundColorSpan(ContextCompat.getColor(mContext, R.color.color_FFFFD711), ContextCompat.getColor(mContext, R.color.color_FFFFD711), (int) padding);
            // The colour and the underline are always applied; the rounded background appears only
            // while the link is selected.
            if (linkSelected) {
                spannableString.setSpan(roundBackgroundColorSpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            mBinding.tvContent.setText(spannableString);
        }
    }

    private long lastDownTime = 0;
    private long jumpActDownTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys less than 300 ms after the last handled one skip all handling below but still reach
        // super. For example, presses at 1000 and 1200 ms handle only the first.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastDownTime > 300) {
            LogUtil.i(TAG + "onKeyDown>>keyCode: " + keyCode);
            lastDownTime = currentTime;
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // While the link is selected, LEFT is consumed and does nothing; otherwise agree
                // becomes the selection.
                Boolean hasSelect = (Boolean) mBinding.tvContent.getTag();
                if (!Objects.isNull(hasSelect) && hasSelect) {
                    return true;
                }
                mBinding.btnAgree.requestFocus();
                mBinding.btnAgree.setEnabled(true);
                mBinding.btnDisagree.setEnabled(false);
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // RIGHT mirrors LEFT, making disagree the selection unless the link is selected.
                Boolean hasSelect = (Boolean) mBinding.tvContent.getTag();
                if (!Objects.isNull(hasSelect) && hasSelect) {
                    return true;
                }
                mBinding.btnDisagree.requestFocus();
                mBinding.btnDisagree.setEnabled(true);
                mBinding.btnAgree.setEnabled(false);
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // hasFocusable tests whether the button can take focus, not whether it has focus.
                // Since initView made agree focusable, UP normally selects the link.
                boolean agreeFocusable = mBinding.btnAgree.hasFocusable();
                boolean disagreeFocusable = mBinding.btnDisagree.hasFocusable();
                LogUtil.i(TAG + "KEYCODE_DPAD_UP>>btnAgreeHasFocused: " + agreeFocusable + ",btnDisagreeHasFocused:" + disagreeFocusable);
                if (agreeFocusable || disagreeFocusable) {
                    mBinding.btnDisagree.setEnabled(false);
                    mBinding.btnAgree.setEnabled(false);
                    initTextContent(true);
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                boolean btnAgreeEnable = mBinding.btnAgree.isEnabled();
                boolean btnDisagreeEnable = mBinding.btnDisagree.isEnabled();
                LogUtil.i(TAG + "KEYCODE_DPAD_DOWN>>btnAgreeEnable: " + btnAgreeEnable + ",btnDisagreeEnable:" + btnDisagreeEnable);
                // DOWN acts only when both buttons are disabled, that is, when the link is
                // selected. It clears the highlight and returns the selection to agree.
                if (!btnAgreeEnable && !btnDisagreeEnable) {
                    initTextContent(false);
                    mBinding.btnAgree.requestFocus();
                    mBinding.btnAgree.setEnabled(true);
                    mBinding.btnDisagree.setEnabled(false);
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_B || event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // Back or B posts the same event as disagree but does not write the flag.
                EventBusHelper.postEvent(207, true);
            }
        }
        // Every key that is not consumed above also goes through the base handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only confirm keys are examined here, and only on ACTION_DOWN. Clicks on the buttons are
        // left to the normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER ||
                event.getKeyCode() == KeyEvent.KEYCODE_ENTER ||
                event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_A) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                LogUtil.w(TAG + "dispatchKeyEvent>>keyCode: " + event.getKeyCode() + ",action:" + event.getAction());
                boolean btnAgreeEnabled = mBinding.btnAgree.isEnabled();
                boolean disagreeEnabled = mBinding.btnDisagree.isEnabled();
                LogUtil.i(TAG + "KEYCODE_DPAD_CENTER>>btnAgreeEnabled: " + btnAgreeEnabled + ",disagreeEnabled:" + disagreeEnabled);
                // Both buttons disabled means the agreement link text is selected
                if (!btnAgreeEnabled && !disagreeEnabled) {
                    Boolean hasSelect = (Boolean) mBinding.tvContent.getTag();
                    LogUtil.i(TAG + "KEYCODE_DPAD_CENTER>>hasSelect: " + hasSelect);
                    if (!Objects.isNull(hasSelect) && hasSelect) {
                        long currentTime = System.currentTimeMillis();
                        // This separate 200 ms guard keeps rapid repeats of a confirm key from
                        // starting the agreement activity more than once.
                        if (currentTime - jumpActDownTime > 200) {
                            jumpActDownTime = currentTime;
                            LogUtil.i(TAG + "KEYCODE_DPAD_CENTER>> jumpUserAgreementActivity>>> ");
                            Intent intent = new Intent(mContext, UserAgreementActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    }
                }
            }
        }
        // Confirm keys are always passed on, so a selected button still receives its click.
        return super.dispatchKeyEvent(event);
    }

}
