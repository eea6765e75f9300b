package com.dranerio.gamesdk.logservice;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dranerio.gamesdk.base.constant.ApiConstant;
import com.dranerio.gamesdk.base.utils.LogUtil;
import com.dranerio.gamesdk.utils.UuidUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSource;
import okio.Okio;

/**
 * Uploads the SDK log file (see {@link LogUtil#getLogFile(Context)}) to the log domain
 * ({@link ApiConstant#getCibnLogDomain()}) as a multipart form: "description" = device id,
 * "file" = the log.
 */
public class LogUploadUtils {

    public static final String TAG = "--LogUploadUtils-->";
    public static final String UPLOAD_PATH = "/apk/public/uploadDeviceLog";

    private static LogUploadUtils instance;
    private final Context context;
    private final OkHttpClient client = new OkHttpClient();

    private LogUploadUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LogUploadUtils getInstance(Context context) {
        if (instance == null) {
            instance = new LogUploadUtils(context);
        }
        return instance;
    }

    /**
     * Uploads the current log now, in the background; the result is only logged.
     */
    public void doNowUploadLog() {
        File file = LogUtil.getLogFile(context);
        if (!file.isFile()) {
            LogUtil.w(TAG + "doNowUploadLog: no log file " + file);
            return;
        }
        // Closed so every line written so far is in the file; the next line reopens it.
        LogUtil.close();
        String url = "http://" + ApiConstant.getCibnLogDomain() + UPLOAD_PATH;
        // A copy taken now: the log keeps growing while it is sent, and a body longer than the
        // length announced fails the upload.
        byte[] log;
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            log = source.readByteArray();
        } catch (IOException e) {
            LogUtil.e(TAG + "doNowUploadLog: log not readable: " + e);
            return;
        }
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("description", UuidUtils.getDeviceId())
                .addFormDataPart("file", file.getName(), RequestBody.create(log, MediaType.get("text/plain")))
                .build();
        LogUtil.i(TAG + "doNowUploadLog> " + url + ", size: " + file.length());
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                LogUtil.e(TAG + "upload failed: " + e.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                LogUtil.i(TAG + "upload answered: " + response.code());
                response.close();
            }
        });
    }
}
