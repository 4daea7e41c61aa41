/*
 * Keeps one process-wide instance that launches LiveActivity and later finishes it. LiveActivity
 * stores itself through setActivity, and postCheck runs checkTask on the handler. That task
 * finishes the stored activity and clears the reference, or polls again every 50 ms while nothing
 * has been stored yet.
 */
package org.quarivio.appslock.keep;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.lang.ref.WeakReference;

import org.quarivio.appslock.utils.AppSettings;

public class ScreenManager {
    public static ScreenManager instance;
    private Context appContext;
    private WeakReference<Activity> activityRef;
    int retryCount = 0;

    /**
     * A Handler built without a Looper binds to the looper of the thread that runs the
     * constructor, so the first getInstance call must happen on a looper thread such as the main
     * thread.
     */
    private Handler handler = new Handler();

    private Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            // If a reference is set but its activity has already been collected, the task only
            // logs and does not post itself again.
            if (activityRef != null) {
                Activity activity = activityRef.get();
                if (activity != null) {
                    try {
                        activity.finish();
                    } catch (Exception e) {
                    }
                    activityRef = null;
                    retryCount = 0;
                }
                AppSettings.log("ScreenManager", "ScreenManager mActivityWref finish");
            } else {
                // The polling is bounded by the retry count: 200 polls at 50 ms each give up after
                // about 10 seconds.
                if (retryCount < 200) {
                    handler.postDelayed(checkTask, 50);
                    AppSettings.log("ScreenManager", "ScreenManager mActivityWref null");
                } else {
                    retryCount = 0;
                    handler.removeCallbacks(checkTask);
                }
            }
            retryCount++;
            AppSettings.log("ScreenManager", "ScreenManager mActivityWref null retry:" + retryCount);
        }
    };

    /**
     * Stores the application context, so the singleton never holds the caller, which may be an
     * activity.
     */
    public static ScreenManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenManager(context.getApplicationContext());
        }
        return instance;
    }

    private ScreenManager(Context context) {
        appContext = context;
    }


    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
        AppSettings.log("ScreenManager", "ScreenManager setActivity");
    }

    public void startLiveActivity() {
        LiveActivity.start(appContext);
    }

    public void postCheck() {
        handler.post(checkTask);
    }
}
