/*
 * Shows short toasts with the given text, either at the default position or centred on screen.
 */
package com.calvavan.core.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showCenterToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // Gravity must be set before show for the centred position to apply.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
