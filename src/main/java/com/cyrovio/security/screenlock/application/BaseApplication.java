/*
 * Base Application that keeps a static reference to itself and a static list of live BaseActivity
 * instances. At startup it prepares PrefsHelper, then starts the background services. LockService
 * starts only when the stored "app_lock_state" flag is true. finishActivities walks the tracked
 * list to close screens.
 */
package com.cyrovio.security.screenlock.application;

import android.content.Intent;

import com.cyrovio.security.screenlock.BaseActivity;
import com.cyrovio.security.screenlock.activity.GestureSelfUnlockActivity;
import com.cyrovio.security.screenlock.service.LoadAppListService;
import com.cyrovio.security.screenlock.service.LockService;
import com.cyrovio.security.screenlock.service.SuspensionService;

import java.util.ArrayList;
import java.util.List;

import org.quarivio.appslock.utils.AppSettings;
import org.quarivio.appslock.utils.PrefsHelper;
import org.litepal.LitePalApplication;

public class BaseApplication extends LitePalApplication {

    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static BaseApplication instance;

    /**
     * Filled through addActivity and removeActivity with ArrayList rules: adding twice stores two
     * entries, and each removal drops only the first match.
     */
    private static List<BaseActivity> activities;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // PrefsHelper must be initialised before the "app_lock_state" read below.
        PrefsHelper.getInstance().init(instance);
        activities = new ArrayList<BaseActivity>();
        AppSettings.setEnabled(true);


        startService(new Intent(getApplicationContext(), SuspensionService.class));
        startService(new Intent(this, LoadAppListService.class));
        //start lock service only when app lock is on
        if (PrefsHelper.getInstance().getBoolean("app_lock_state", false)) {
            startService(new Intent(this, LockService.class));
        }
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public void addActivity(BaseActivity activity) {
        activities.add(activity);
    }

    public void removeActivity(BaseActivity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every tracked activity except GestureSelfUnlockActivity, then clears the whole list,
     * the skipped unlock screen included. If an exception occurs, it is only logged and the list
     * is not cleared.
     */
    public void finishActivities() {
        try {
            for (BaseActivity activity : activities) {
                if (activity != null && !isGestureActivity(activity)) {
                    activity.finishActivity();
                }
            }
            activities.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private boolean isGestureActivity(BaseActivity activity) {
        return activity instanceof GestureSelfUnlockActivity;
    }
}
