/*
 * Polls on the main thread: checkTask asks UsageStatsManager for the latest app moved to the
 * foreground. When that app differs from foregroundPackage, onForeground schedules a relock of the
 * app being left and may open GestureSelfUnlockActivity. The same poll ends the let-through state
 * of each app in relockTimes whose time has come. The screen-off receiver resets all let-through
 * states at once. The handler and the receiver both run on the main thread, so the map and
 * foregroundPackage are never touched concurrently.
 */
package com.cyrovio.security.screenlock.service;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

import com.cyrovio.security.screenlock.activity.GestureSelfUnlockActivity;
import com.cyrovio.security.screenlock.analytics.EventLogger;
import com.cyrovio.security.screenlock.analytics.SettingKeys;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.quarivio.appslock.bean.CommLockInfo;
import org.quarivio.appslock.manager.AppLockManager;
import org.quarivio.appslock.utils.PrefsHelper;

/**
 * Watches which app comes to the foreground (usage access) and opens the lock screen for a locked
 * app that is not let through. A let-through app locks again by the settings: once the user left
 * it (after "lock_apart_milliseconds" when "lock_auto_screen_time" is on), or, with
 * "lock_auto_screen" on, when the screen turns off.
 */
public class LockService extends Service {

    /**
     * Sets how soon a switch of app is noticed; each poll reads up to LOOKBACK_MILLIS of usage
     * events.
     */
    private static final long CHECK_INTERVAL_MILLIS = 300;
    /** How far back the foreground events are read. */
    private static final long LOOKBACK_MILLIS = 60 * 1000;

    /**
     * A Handler built without a Looper binds to the creating thread, here the main thread that
     * runs onCreate.
     */
    private final Handler handler = new Handler();
    private AppLockManager lockManager;
    private UsageStatsManager usageStatsManager;
    private String foregroundPackage;
    /** Let-through apps that the user left, with the time (elapsed realtime) they lock again. */
    private final Map<String, Long> relockTimes = new HashMap<>();

    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            String top = latestForegroundApp();
            // A null result means no foreground move fell in the last minute, and the last known
            // app stands.
            if (top != null && !top.equals(foregroundPackage)) {
                onForeground(top);
            }
            // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes,
            // matching the times onLeft stores.
            long now = SystemClock.elapsedRealtime();
            // Entries are dropped through the iterator; calling relockTimes.remove inside this
            // loop would throw ConcurrentModificationException.
            for (Iterator<Map.Entry<String, Long>> it = relockTimes.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, Long> entry = it.next();
                // A delay of 0 stores a time that has passed by the next poll, so the app relocks
                // at most CHECK_INTERVAL_MILLIS after being left.
                if (entry.getValue() <= now) {
                    lockManager.updateUnlockState(entry.getKey(), false);
                    it.remove();
                }
            }
            // Reposting at the end keeps exactly one pending run, which onDestroy removes.
            handler.postDelayed(this, CHECK_INTERVAL_MILLIS);
        }
    };

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (PrefsHelper.getInstance().getBoolean("lock_auto_screen", false)) {
                for (CommLockInfo info : lockManager.getAllLockInfos()) {
                    // Only let-through apps are reset; the user's lock and unlock choices stay as
                    // they are.
                    if (info.isSetUnLock()) {
                        lockManager.updateUnlockState(info.getPackageName(), false);
                    }
                }
                // whatever shows when the screen comes on is checked again
                foregroundPackage = null;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        lockManager = new AppLockManager(this);
        usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        handler.post(checkTask);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    /** The app of the latest move to the foreground, null when none came lately. */
    private String latestForegroundApp() {
        long now = System.currentTimeMillis();
        // Usage event times are wall-clock milliseconds, so this window uses currentTimeMillis;
        // the end is now + 1 because the end of the range is exclusive.
        UsageEvents events = usageStatsManager.queryEvents(now - LOOKBACK_MILLIS, now + 1);
        UsageEvents.Event event = new UsageEvents.Event();
        String packageName = null;
        // The loop keeps the last MOVE_TO_FOREGROUND it sees, and one Event object is reused for
        // every read.
        while (events.getNextEvent(event)) {
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                packageName = event.getPackageName();
            }
        }
        return packageName;
    }

    private void onForeground(String packageName) {
        // The replaced app is scheduled before the new one is recorded; after a screen-off reset
        // the field is null and nothing is scheduled.
        if (foregroundPackage != null) {
            onLeft(foregroundPackage);
        }
        foregroundPackage = packageName;
        // Returning before the relock time cancels it, so the app stays let through.
        relockTimes.remove(packageName);
        CommLockInfo info = lockManager.getLockInfo(packageName);
        // Unknown packages, unlocked apps, apps still let through and this app itself open no lock
        // screen.
        if (info != null && info.isLocked() && !info.isSetUnLock() && !packageName.equals(getPackageName())) {
            Intent intent = new Intent(this, GestureSelfUnlockActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("lock_package_name", packageName);
            intent.putExtra("lock_from", "lock_from_unlock");
            startActivity(intent);
            EventLogger.logEventWithItem(this, SettingKeys.LockedAppUsePage, packageName);
        }
    }

    private void onLeft(String packageName) {
        PrefsHelper prefs = PrefsHelper.getInstance();
        // This app is never scheduled; with lock_auto_screen on, a let-through app waits for
        // screen-off instead of a timer.
        if (packageName.equals(getPackageName()) || prefs.getBoolean("lock_auto_screen", false)) {
            return;
        }
        // Example: with lock_auto_screen_time on and lock_apart_milliseconds 30000, leaving at
        // elapsed time 100000 stores 130000; with it off, the delay is 0.
        long delay = prefs.getBoolean("lock_auto_screen_time") ? prefs.getLong("lock_apart_milliseconds", 0) : 0;
        relockTimes.put(packageName, SystemClock.elapsedRealtime() + delay);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both the pending poll and the receiver registered in onCreate must be undone here, or
        // they keep firing for a destroyed service.
        handler.removeCallbacks(checkTask);
        unregisterReceiver(screenOffReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
