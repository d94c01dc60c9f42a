// Stand-in for CheckVersionLib (com.allenliu.versionchecklib), which no registry serves here:
// it posts the version request, hands the answer to the listener and shows the version dialog;
// "update" opens the download address in the system, as a device without an in-app installer would.
package com.allenliu.versionchecklib.v2.builder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.allenliu.versionchecklib.core.http.HttpRequestMethod;
import com.allenliu.versionchecklib.v2.callback.CustomDownloadFailedListener;
import com.allenliu.versionchecklib.v2.callback.CustomDownloadingDialogListener;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class DownloadBuilder {
    private final RequestVersionBuilder request;
    private final RequestVersionListener listener;
    private ForceUpdateListener forceUpdateListener;
    private CustomVersionDialogListener versionDialogListener;
    private CustomDownloadingDialogListener downloadingDialogListener;
    private CustomDownloadFailedListener downloadFailedListener;
    private boolean forceRedownload;

    DownloadBuilder(RequestVersionBuilder request, RequestVersionListener listener) {
        this.request = request;
        this.listener = listener;
    }

    public DownloadBuilder setForceUpdateListener(ForceUpdateListener forceUpdateListener) {
        this.forceUpdateListener = forceUpdateListener;
        return this;
    }

    public DownloadBuilder setCustomVersionDialogListener(CustomVersionDialogListener listener) {
        this.versionDialogListener = listener;
        return this;
    }

    /**
     * This stub only stores the downloading and download-failed listeners and never calls them,
     * while the library builds its downloading and failure dialogs from them.
     */
    public DownloadBuilder setCustomDownloadingDialogListener(CustomDownloadingDialogListener listener) {
        this.downloadingDialogListener = listener;
        return this;
    }

    public DownloadBuilder setCustomDownloadFailedListener(CustomDownloadFailedListener listener) {
        this.downloadFailedListener = listener;
        return this;
    }

    /**
     * The flag is stored but nothing in this stub reads it, whereas the library uses it to
     * download the package again even when a copy already exists.
     */
    public DownloadBuilder setForceRedownload(boolean forceRedownload) {
        this.forceRedownload = forceRedownload;
        return this;
    }

    public void executeMission(Context context) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, Object> e : request.params.entrySet()) {
                    body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                }
                // Here every method except GET, POSTJSON included, is sent as a form-encoded body,
                // while the library sends POSTJSON parameters as a JSON body.
                boolean get = request.method == HttpRequestMethod.GET;
                HttpURLConnection connection = (HttpURLConnection) new URL(get ? request.url + "?" + body : request.url).openConnection();
                if (!get) {
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes("UTF-8"));
                    }
                }
                String result = new String(connection.getInputStream().readAllBytes(), "UTF-8");
                main.post(() -> showVersion(context, listener.onRequestVersionSuccess(this, result)));
            } catch (Exception e) {
                main.post(() -> listener.onRequestVersionFailure(String.valueOf(e.getMessage())));
            }
        }).start();
    }

    private void showVersion(Context context, UIData uiData) {
        // Without a custom version dialog listener this stub shows nothing, whereas the library
        // falls back to its own built-in version dialog.
        if (uiData == null || versionDialogListener == null) {
            return;
        }
        Dialog dialog = versionDialogListener.getCustomVersionDialog(context, uiData);
        View commit = dialog.findViewById(context.getResources().getIdentifier("versionchecklib_version_dialog_commit", "id", context.getPackageName()));
        View cancel = dialog.findViewById(context.getResources().getIdentifier("versionchecklib_version_dialog_cancel", "id", context.getPackageName()));
        if (commit != null) {
            commit.setOnClickListener(v -> {
                dialog.dismiss();
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uiData.getDownloadUrl())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            });
        }
        // the back key refuses the update as the cancel button does
        dialog.setOnCancelListener(d -> {
            if (forceUpdateListener != null) {
                forceUpdateListener.onShouldForceUpdate();
            }
        });
        if (cancel != null) {
            cancel.setOnClickListener(v -> {
                dialog.dismiss();
                if (forceUpdateListener != null) {
                    forceUpdateListener.onShouldForceUpdate();
                }
            });
        }
        dialog.show();
    }
}
