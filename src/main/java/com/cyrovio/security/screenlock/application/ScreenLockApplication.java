/*
 * Application subclass that installs MultiDex in attachBaseContext. After the base setup in
 * onCreate, it starts AppsFlyer tracking and remote config, but only in the process whose name
 * equals the package name. The process name comes from getProcessName, which reads /proc.
 */
package com.cyrovio.security.screenlock.application;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.cyrovio.security.screenlock.config.BuyUserTracker;
import com.cyrovio.security.screenlock.config.RemoteConfigManager;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class ScreenLockApplication extends BaseApplication {

    public static boolean isMainProcess = false;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed in attachBaseContext so that classes in secondary dex files load
        // before onCreate runs.
        MultiDex.install(ScreenLockApplication.this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        String mainProcessName = getPackageName();

        // A null name, from a failed read, or a secondary process whose name differs from the
        // package name skips the block below.
        String processName = getProcessName();
        // Tracking and remote config are only set up in the main process
        if (!TextUtils.isEmpty(processName) && processName.equals(mainProcessName)) {

            this.initAppsFlyer();
            // Remote config is initialised before it is fetched, and both calls use the same
            // instance.
            RemoteConfigManager.getInstance(this).initRemoteConfig();
            RemoteConfigManager.getInstance(this).fetchRemoteConfig();

        }

    }

    private void initAppsFlyer() {


        // The conversion listener is passed into init, and startTracking follows, so tracking
        // starts with the listener already registered.
        AppsFlyerConversionListener conversionListener = BuyUserTracker.createConversionListener(this);

        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionListener, getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(this);
    }

    // Reads the name of the current process from /proc
    public static String getProcessName() {
        try {
            // The cmdline file holds the process name padded with NUL characters, and trim strips
            // them because they are at or below space. Any exception, including an empty file
            // giving a null line, makes the method return null.
            File f = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
            BufferedReader in = new BufferedReader(new FileReader(f));
            String name = in.readLine().trim();
            in.close();
            return name;
        }
        catch (Exception e) { e.printStackTrace(); return null; }
    }


}
