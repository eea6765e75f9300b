package com.sylavik.zk.games.receiver;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dranerio.gamesdk.utils.UuidUtils;
import com.sylavik.zk.games.base.net.ApiClient;
import com.sylavik.zk.games.base.utils.AppLogUtils;
import com.sylavik.zk.games.bean.BaseBean;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.BufferedSource;
import okio.Okio;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uploads the log files of the app's log folder (files/log) to the app server
 * (apk/public/uploadDeviceLog), one multipart request per file: "description" = device id,
 * "file" = the log. The results are only logged.
 */
public class AppLogUpdate {
    private static final String TAG = "--AppLogUpdate--";
    private static AppLogUpdate instance;
    private final Context context;

    private AppLogUpdate(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppLogUpdate getInstance(Context context) {
        if (instance == null) {
            instance = new AppLogUpdate(context);
        }
        return instance;
    }

    public void doNowUploadLog() {
        File[] files = new File(context.getFilesDir(), "log").listFiles(File::isFile);
        if (files == null || files.length == 0) {
            AppLogUtils.w(TAG + "doNowUploadLog: no log files");
            return;
        }
        RequestBody description = RequestBody.create(UuidUtils.getDeviceId(), MediaType.get("text/plain"));
        for (File file : files) {
            // A copy taken now: the SDK's log keeps growing while it is sent, and a body longer
            // than the length announced fails the upload.
            byte[] log;
            try (BufferedSource source = Okio.buffer(Okio.source(file))) {
                log = source.readByteArray();
            } catch (IOException e) {
                AppLogUtils.e(TAG + file.getName() + " not readable: " + e);
                continue;
            }
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                    RequestBody.create(log, MediaType.get("text/plain")));
            ApiClient.getInstance(1).getApi().uploadDeviceLog(description, part).enqueue(new Callback<BaseBean>() {
                @Override
                public void onResponse(@NonNull Call<BaseBean> call, @NonNull Response<BaseBean> response) {
                    BaseBean bean = response.body();
                    AppLogUtils.i(TAG + file.getName() + " uploaded: " + response.code()
                            + (bean == null ? "" : ", " + bean.getCode() + " " + bean.getMsg()));
                }

                @Override
                public void onFailure(@NonNull Call<BaseBean> call, @NonNull Throwable t) {
                    AppLogUtils.e(TAG + file.getName() + " upload failed: " + t);
                }
            });
        }
    }
}
