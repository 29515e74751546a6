/*
 * Sends the saved token and platform info to the update check and turns the reply into a status
 * code for the listener, keeping the reply's data in updateInfo. startUpdate reads that stored
 * data, so it only acts after a check has returned a download address. It downloads on a
 * background thread into app-specific external storage, then goes back to the UI thread to open
 * the installer through a FileProvider URI.
 */
package com.valvora.xjh.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.valvora.xjh.bean.ObjModeBean;
import com.valvora.xjh.bean.Request;
import com.valvora.xjh.bean.UpdateInfoBean;

import java.io.File;
import java.net.Proxy;

import app.image.AppUtils;
import app.net.api.ApiCallback;
import app.net.api.ApiService;
import app.net.api.HostConfig;
import app.net.api.RetrofitClient;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okio.BufferedSink;
import okio.Okio;
import retrofit2.Response;

/**
 * 版本更新: update() asks the server for the current version and reports through the listener;
 * startUpdate() downloads the package that reply names and hands it to the installer.
 */
public class UpdateAgent {
    /**
     * Optional; report skips the call when this is null, so results that arrive before it is set
     * are lost.
     */
    public UpdateListener listener;
    /**
     * Data from the last successful check, whether or not it is newer. It is null before any reply
     * and when the reply carried no data.
     */
    public UpdateInfoBean updateInfo;

    public void setUpdateListener(UpdateListener listener) {
        this.listener = listener;
    }

    public void update(final Activity activity) {
        String token = AppUtils.getToken();
        // The token goes both inside the request body and as a separate header argument to
        // checkUpdate.
        Request request = new Request<>(token, AppUtils.putPlatformInfo(activity, null));
        RetrofitClient.createService(ApiService.class).checkUpdate("application/json", token, request)
                .enqueue(new ApiCallback<ObjModeBean<UpdateInfoBean>>() {
                    @Override
                    public void onSuccess(Response<ObjModeBean<UpdateInfoBean>> response) {
                        // Stored before report runs, so a listener may call startUpdate from
                        // inside onUpdateResult.
                        updateInfo = response.body().getData();
                        if (updateInfo == null) {
                            report(4);
                        } else {
                            // Only a strictly higher server versionCode counts as new: with 12
                            // installed, a server value of 12 reports 1 and 13 reports 0.
                            report(updateInfo.getVersionCode() > AppUtils.getVersionCode(activity) ? 0 : 1);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // Every failure maps to status 2, whatever its code and message.
                        report(2);
                    }
                });
    }

    /** Retrofit calls back on the main thread, where the listener shows its dialogs and toasts. */
    private void report(int status) {
        if (listener != null) listener.onUpdateResult(status);
    }

    /** Does nothing before update() has found a version with a download address. */
    public void startUpdate(final Activity activity) {
        if (updateInfo == null || TextUtils.isEmpty(updateInfo.getDownloadUrl())) return;
        // The download address is resolved against the API base URL, so a relative path is joined
        // to that host and an absolute URL is used as it is.
        final HttpUrl url = HttpUrl.get(HostConfig.baseUrl).resolve(updateInfo.getDownloadUrl());
        // The file name is fixed, so each download overwrites the previous package.
        final File apk = new File(activity.getExternalFilesDir(null), "update.apk");
        new Thread(() -> {
            // The network work runs off the main thread. NO_PROXY sends the request directly,
            // ignoring any system proxy.
            try (okhttp3.Response response = new OkHttpClient.Builder().proxy(Proxy.NO_PROXY).build().newCall(
                    new okhttp3.Request.Builder().url(url).build()).execute()) {
                // A reply that is not successful ends quietly, with no install and no listener
                // call.
                if (!response.isSuccessful()) return;
                // The inner try closes the file before the install is posted, so the installer
                // sees the whole package.
                try (BufferedSink sink = Okio.buffer(Okio.sink(apk))) {
                    sink.writeAll(response.body().source());
                }
                activity.runOnUiThread(() -> install(activity, apk));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    private void install(Activity activity, File apk) {
        // The authority must match a FileProvider declared for the app, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, "com.valvora.xjh.fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI; NEW_TASK starts it in a task of
        // its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
