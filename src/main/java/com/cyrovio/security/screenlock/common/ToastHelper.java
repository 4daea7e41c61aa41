/*
 * Reuses one toast created with the application context. A new message replaces the current
 * toast's text and shows it again, rather than queuing another toast.
 */
package com.cyrovio.security.screenlock.common;

import android.widget.Toast;

import com.cyrovio.security.screenlock.application.BaseApplication;

public class ToastHelper {

    private static Toast toast = null;

    public static void showToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(BaseApplication.getInstance(), text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }
}
