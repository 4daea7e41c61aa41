/*
 * Fills the lock store with every launchable app in one pass inside onStartCommand, on the main
 * thread, then stops itself.
 */
package com.cyrovio.security.screenlock.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import org.quarivio.appslock.manager.AppLockManager;

/**
 * Puts every app that the launcher shows into the lock store, then stops. Apps already in the
 * store keep their lock state.
 */
public class LoadAppListService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLockManager lockManager = new AppLockManager(this);
        PackageManager packageManager = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Asks for the activities that answer the launcher's MAIN intent; an app with several such
        // activities reaches addApp once per activity, each with its own label.
        for (ResolveInfo info : packageManager.queryIntentActivities(launcher, 0)) {
            lockManager.addApp(info.activityInfo.packageName, info.loadLabel(packageManager).toString());
        }
        // stopSelf(startId) stops only when no newer start has arrived, so a later request is not
        // cut short; START_NOT_STICKY means the system does not restart the service after a kill.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
