/*
 * Base dialog styled with R.style.BaseDialog whose content is the subclass's ViewBinding, inflated
 * in the constructor before initView runs. While showing, the dialog is held in
 * OverlayDialogRegistry. Button results reach an optional OnBtnClickListener only after the dialog
 * is dismissed.
 */
package com.sylavik.zk.games.base.app;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.viewbinding.ViewBinding;

import com.sylavik.zk.games.R;
import com.dranerio.gamesdk.base.utils.EventMsg;
import com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more.OverlayDialogRegistry;

public abstract class BaseDialog extends Dialog {

    public interface OnBtnClickListener {
        void onConfirm(EventMsg... args);
        void onCancel(EventMsg... args);
    }

    protected Context mContext;
    protected final LayoutInflater mInflater;
    protected String TAG = "--"+this.getClass().getSimpleName()+"-->";
    protected OnBtnClickListener mListener;

    /**
     * getBinding and initView run inside this constructor, before any subclass field initializers,
     * so they must not rely on subclass fields.
     */
    public BaseDialog(Context context) {
        super(context,R.style.BaseDialog);
        mInflater = LayoutInflater.from(context);

        mContext = context;
        setContentView(getBinding(mInflater,null,false).getRoot());
        initView();
    }

    protected void setWindowWidthOrHeight(int width,int height){
        Window mWindow=getWindow();
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics d = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(d);
        WindowManager.LayoutParams p=mWindow.getAttributes();
        // width and height go straight into the window layout params, so they take pixel sizes or
        // the MATCH_PARENT and WRAP_CONTENT constants; the window is centred.
        p.width=width;
        p.height=height;
        p.gravity= Gravity.CENTER;
        mWindow.setAttributes(p);
    }
    @Override
    public void show() {
        // Registered once showing, so the SDK routes a phone gamepad's keys here, not to the page behind.
        super.show();
        OverlayDialogRegistry.push(this);
    }

    @Override
    public void dismiss() {
        // Popped before the base dismiss, mirroring show, which pushes only after the dialog is
        // up.
        OverlayDialogRegistry.pop(this);
        super.dismiss();
    }

    public abstract void initView();
    public abstract ViewBinding getBinding(LayoutInflater inflater, ViewGroup container, boolean attachToRoot);

    private void confirmClick(EventMsg... args){
        // Dismissed before the listener runs, so the dialog is already out of the registry when
        // onConfirm is called.
        dismiss();
        if (mListener!=null)
            mListener.onConfirm(args);
    }
    private void cancelClick(EventMsg... args){
        dismiss();
        if (mListener!=null)
            mListener.onCancel(args);
    }

    public void setOnBtnClick(OnBtnClickListener listener){
        this.mListener=listener;
    }
}
