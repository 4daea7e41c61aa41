/*
 * A process-wide switch for debug logging. While setEnabled(true) is in force, log passes messages
 * to Log.d; otherwise they are dropped. It starts off.
 */
package org.quarivio.appslock.utils;

import android.util.Log;

/**
 * Debug logging of the keep-alive parts, on while enabled.
 */
public class AppSettings {

    private static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        AppSettings.enabled = enabled;
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }
}
