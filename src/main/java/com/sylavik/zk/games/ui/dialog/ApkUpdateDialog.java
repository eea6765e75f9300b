/*
 * Shows an app-update prompt, then downloads, checks and installs the APK it describes. setData
 * fills in the texts and decides whether the cancel button shows. Confirm, by click or by a remote
 * select key in dispatchKeyEvent, runs updateNowClick, which swaps the button row for a progress
 * row and calls checkHasApkFiles. That method either installs a saved APK whose MD5 matches or
 * calls downloadApk, whose callbacks send throttled percentages to the listener and then install
 * the checked file or restore the buttons. Each button's enabled flag, not only its focus, marks
 * which one the remote has selected.
 */
package com.sylavik.zk.games.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.viewbinding.ViewBinding;

import com.sylavik.zk.games.R;
import com.sylavik.zk.games.base.app.BaseDialog;
import com.sylavik.zk.games.base.bean.LastApkInfoBean;
import com.sylavik.zk.games.base.net.FileCallBack;
import com.sylavik.zk.games.base.utils.AppLogUtils;
import com.sylavik.zk.games.base.utils.AppUtils;
import com.sylavik.zk.games.databinding.DialogAppUpdateBinding;
import com.dranerio.gamesdk.base.okhttp.OkHttpUtils;
import com.dranerio.gamesdk.base.utils.Md5Utils;
import com.dranerio.gamesdk.base.utils.ToastUtils;
import com.dranerio.gamesdk.gsyvideo.player.utils.FileUtils;

import java.io.File;
import java.util.Objects;

import okhttp3.Call;

public class ApkUpdateDialog extends BaseDialog {
    private final String TAG = "--ApkUpdateDialog->";
    private DialogAppUpdateBinding mBinding;
    /**
     * Update info from setData; while it is null, checkHasApkFiles returns without doing anything.
     */
    private LastApkInfoBean.DataBean data;
    private Activity context;
    private OnDownloadListener onDownloadListener;
    /**
     * Last percentage passed to the listener; -1 means none yet, so a first callback at 0% is
     * still reported.
     */
    private int lastRecordedProgress = -1;

    public interface OnDownloadListener {
        void onDownload(int numberProgress);
    }

    public ApkUpdateDialog(Activity context) {
        super(context);
        this.context = context;
    }


    @Override
    public ViewBinding getBinding(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        mBinding = DialogAppUpdateBinding.inflate(inflater, container, attachToRoot);
        return mBinding;
    }
    /**
     * Confirm starts enabled and cancel disabled, so the first remote selection is updating. The
     * listener set here replaces any listener set before initView ran.
     */
    @Override
    public void initView() {
        AppLogUtils.i(TAG + "init>>>> " + data);
        setWindowWidthOrHeight((int) mContext.getResources().getDimension(R.dimen.dp_267), (int) mContext.getResources().getDimension(R.dimen.dp_133));
        setCancelable(false); //按返回的时候dialog不消失
        mBinding.btnUpdateConfirm.setEnabled(true);
        mBinding.btnUpdateCancel.setEnabled(false);
        mBinding.btnUpdateCancel.setOnClickListener(v -> dismiss());
        mBinding.btnUpdateConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateNowClick();
            }
        });
        setOnDownloadListener(progress -> {
            AppLogUtils.i("downloadApk=========================" + progress);
            mBinding.progressDownload.setProgress(progress);
            mBinding.tvProgress.setText(progress + "%");
        });
    }


    private void updateNowClick() {
        mBinding.llProgress.setVisibility(View.VISIBLE);
        mBinding.llUpdateBtn.setVisibility(View.GONE);
        // Same directory and file name that downloadApk gives to FileCallBack, so a download
        // finished on an earlier try is found here.
        String localApk = context.getFilesDir().getAbsolutePath() + "/" + context.getString(R.string.download_apk_name);
        AppLogUtils.i(TAG + "立即升级> onClick,localApk: " + localApk);
        checkHasApkFiles(localApk);
    }

    public LastApkInfoBean.DataBean getData() {
        return data;
    }

    /**
     * data must not be null, since its toString is called for logging, and mBinding must already
     * be inflated through getBinding. Cancel is hidden only when isForce is exactly "0"; any other
     * value, null included, shows it.
     */
    public void setData(LastApkInfoBean.DataBean data) {
        this.data = data;
        AppLogUtils.i(TAG + " setData:" + data.toString());
        if (!TextUtils.isEmpty(data.getDescription())) {
            mBinding.tvUpdateText.setText(data.getDescription());
        }
        //判断是否强制更新
        if ("0".equals(data.getIsForce())) {
            mBinding.btnUpdateCancel.setVisibility(View.GONE);
        } else {
            mBinding.btnUpdateCancel.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(data.getVersionName())) {
            mBinding.tvVersionText.setText("版本:V" + data.getVersionName());
        }

    }

    public OnDownloadListener getOnDownloadListener() {
        return onDownloadListener;
    }

    public void setOnDownloadListener(OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
    }

    private void checkHasApkFiles(String localApk) {
        if (Objects.isNull(data)) {
            return;
        }
        // No saved file means a download. For a saved file the MD5 is compared ignoring case; a
        // missing expected MD5 or a mismatch also forces a download, and only a match installs at
        // once and restores the buttons.
        if (!AppUtils.isFileExist(localApk)) {
            downloadApk(data.getFilePath());
        } else {
            String saveFileMD5 = Md5Utils.getFileMD5(localApk);
            AppLogUtils.i(TAG + "checkHasApkFiles, saveFileMD5: " + saveFileMD5 + ",data.getFileMd5():" + data.getFileMd5());
            if (Objects.isNull(data.getFileMd5()) || !data.getFileMd5().equalsIgnoreCase(saveFileMD5)) {
                downloadApk(data.getFilePath());
            } else {
                mBinding.llProgress.setVisibility(View.GONE);
                mBinding.llUpdateBtn.setVisibility(View.VISIBLE);
                AppUtils.systemInstall(context, localApk);
            }
        }
    }

    /**
     * @descr 下载外部程序APK并安装
     **/
    public void downloadApk(String fileUrl) {
        if (TextUtils.isEmpty(fileUrl)) {
            ToastUtils.showShort("downloadApk>> Url is null!");
            return;
        }
        AppLogUtils.i(TAG + "downloadApk>>> " + fileUrl);
        // The path from data is appended to a fixed base address, and the file is saved to the
        // same location that checkHasApkFiles looks at.
        OkHttpUtils.get().url("https://files.example/" + fileUrl).build().execute(new FileCallBack(context.getFilesDir().getAbsolutePath(), context.getString(R.string.download_apk_name)) {
            @Override
            public void inProgress(float progress, long total, int id) {
                // progress is multiplied by 100 and truncated to a whole percent. Only multiples
                // of 5 that differ from the last one are passed on: 0.25 gives 25 and is reported
                // once, even if several callbacks land on 25, while 0.26 gives 26 and is skipped.
                int numberProgress = (int) (progress * 100);
                // 每隔5%更新一次UI
                if (numberProgress % 5 == 0 && numberProgress != lastRecordedProgress) {
                    lastRecordedProgress = numberProgress;
                    // 回调方式更新UI
                    if (null != onDownloadListener) {
                        onDownloadListener.onDownload(lastRecordedProgress);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Deleting the partial file keeps the next attempt from finding it and checking
                // its MD5. The button row comes back so the user can retry, and the dialog stays
                // open.
                Toast.makeText(context, "下载失败,文件损坏请稍后重试！", Toast.LENGTH_SHORT).show();
                boolean deleteFile = FileUtils.deleteFile(context.getFilesDir().getAbsolutePath() + "/" + context.getString(R.string.download_apk_name));
                AppLogUtils.e(TAG + "apk下载文件失败，error：" + e.getMessage() + ",清除缓存文件,deleteFile：" + deleteFile);
                mBinding.llProgress.setVisibility(View.GONE);
                mBinding.llUpdateBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(File apkFile, int id) {
                // This is reset only on success, so a later download reports again from 0%.
                lastRecordedProgress = -1; // 重置最后记录的进度
                AppLogUtils.i(TAG + "---------------upgrade launcher download success!");
                //隐藏进度条
                mBinding.llProgress.setVisibility(View.GONE);
                mBinding.llUpdateBtn.setVisibility(View.VISIBLE);
                // Whether the file is installed, deleted or absent, the dialog is dismissed at the
                // end of this callback.
                if (!Objects.isNull(apkFile)) {
                    AppLogUtils.i(TAG + "downloadApk>> onResponse>> apkFile: " + apkFile.getPath());
                    if (AppUtils.isFileExist(apkFile.getPath())) {
                        // Unlike checkHasApkFiles, a missing expected MD5 does not block
                        // installing here; only a present MD5 that doesn't match makes the file
                        // get deleted instead of installed.
                        String expectedMd5 = Objects.isNull(data) ? null : data.getFileMd5();
                        String downloadMd5 = Md5Utils.getFileMD5(apkFile.getAbsolutePath());
                        if (!Objects.isNull(expectedMd5) && !expectedMd5.equalsIgnoreCase(downloadMd5)) {
                            Toast.makeText(context, "下载失败,文件损坏请稍后重试！", Toast.LENGTH_SHORT).show();
                            boolean deleteFile = FileUtils.deleteFile(apkFile.getAbsolutePath());
                            AppLogUtils.e(TAG + "apk文件MD5不一致，downloadMd5：" + downloadMd5 + ",data.getFileMd5():" + expectedMd5 + ",清除缓存文件,deleteFile：" + deleteFile);
                        } else {
                            AppUtils.systemInstall(context, apkFile.getAbsolutePath());
                        }
                    }
                }
                //没有拿到文件也取消dialog
                dismiss();
            }
        });
    }

    /**
     * While cancel is visible, left and right keys only move focus and the enabled flag between
     * the buttons. Select keys are handled here only when cancel is hidden and the button row
     * still shows. Every event is still passed to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mBinding.btnUpdateCancel.getVisibility() == View.VISIBLE) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                    mBinding.btnUpdateConfirm.requestFocus();
                    mBinding.btnUpdateConfirm.setEnabled(true);
                    mBinding.btnUpdateCancel.setEnabled(false);
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    mBinding.btnUpdateCancel.requestFocus();
                    mBinding.btnUpdateConfirm.setEnabled(false);
                    mBinding.btnUpdateCancel.setEnabled(true);
                }
            } else if (mBinding.llUpdateBtn.getVisibility() == View.VISIBLE) {
                if ((event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_A) || (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) || (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (mBinding.btnUpdateConfirm.isEnabled() || mBinding.btnUpdateConfirm.hasFocus()) {
                        updateNowClick();
                    } else if (mBinding.btnUpdateCancel.isEnabled() || mBinding.btnUpdateCancel.hasFocus()) {
                        dismiss();
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

}
