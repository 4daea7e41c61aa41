/*
 * Switches a window between full screen and normal by adding or clearing FLAG_FULLSCREEN. Because
 * it sets the flag either way, one call undoes an earlier one.
 */
package org.quarivio.appslock.utils;

import android.view.Window;
import android.view.WindowManager;

public class WindowUtils {

    /** Hides the status bar when fullScreen is true, shows it otherwise. */
    public static void setupWindow(Window window, boolean fullScreen) {
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
