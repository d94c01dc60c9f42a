/*
 * Static helper that shows non-cancelable 60dp loading-indicator dialogs and closes them all at
 * once. Each showLoading adds a new dialog to LOADERS; stopLoading cancels every one that is
 * showing and empties the list, so a single stop ends all earlier shows.
 */
package com.galtevan.widget.loading;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import com.galtevan.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class Loading {
    /**
     * Holds every dialog shown since the last stopLoading.
     */
    private static final ArrayList<Dialog> LOADERS = new ArrayList<>();
    private static final String DEFAULT_LOADER = "BallSpinFadeLoaderIndicator";

    public static void showLoading(Context context) {
        final Dialog dialog = new Dialog(context, R.style.dialogStyle);
        final AVLoadingIndicatorView avLoadingIndicatorView = LoadingCreator.create(DEFAULT_LOADER, context);
        dialog.setContentView(avLoadingIndicatorView);
        dialog.setCancelable(false);
        final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // 60dp in pixels, for example 120px at density 2.
        int size = (int) (context.getResources().getDisplayMetrics().density * 60);
        lp.width = size;
        lp.height = size;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        LOADERS.add(dialog);
        dialog.show();
    }

    /**
     * 关闭所有加载框, 没有显示时不做任何事
     */
    public static void stopLoading() {
        for (Dialog dialog : LOADERS) {
            if (dialog != null && dialog.isShowing()) {
                try {
                    // Exceptions from cancel are swallowed, so one failing dialog does not stop
                    // the rest from being closed.
                    dialog.cancel();
                } catch (Exception ignored) {
                }
            }
        }
        LOADERS.clear();
    }
}
