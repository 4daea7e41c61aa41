/*
 * Registers one receiver for screen-off and screen-on for as long as the service lives and hands
 * each event to ScreenManager. ScreenManager starts the keep-alive activity on screen-off and
 * checks it on screen-on. START_STICKY asks the system to recreate the service after a kill, and
 * onCreate then registers the receiver again.
 */
package com.cyrovio.security.screenlock.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.cyrovio.security.screenlock.analytics.EventLogger;
import com.cyrovio.security.screenlock.analytics.SettingKeys;

import org.quarivio.appslock.keep.ScreenManager;

/**
 * Keeps the process alive: a 1-pixel LiveActivity while the screen is off, finished when it turns
 * on again.
 */
public class SuspensionService extends Service {

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                // ScreenManager is fetched with the receiver's context on each event rather than
                // held in a field.
                ScreenManager.getInstance(context).startLiveActivity();
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                EventLogger.logEvent(context, SettingKeys.ServiceLiveScreenOn);
                // The screen-on path logs an event, then leaves it to ScreenManager's check to end
                // the keep-alive activity.
                ScreenManager.getInstance(context).postCheck();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // Screen on and off broadcasts reach only receivers registered in code, which is why they
        // are registered in this running service rather than declared statically.
        registerReceiver(screenReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate; a receiver left registered would outlive the
        // service.
        unregisterReceiver(screenReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
