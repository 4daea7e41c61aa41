/*
 * Configures and refreshes Firebase Remote Config and answers percentage-based feature checks from
 * it. initRemoteConfig should run before fetchRemoteConfig so that the settings and bundled
 * defaults are in place. A successful fetch is activated and handed to applyFetchedConfig. One
 * instance lives in a static field and keeps whatever context the first getInstance call supplied.
 */
package com.cyrovio.security.screenlock.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.cyrovio.security.screenlock.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.Random;

public class RemoteConfigManager {
    static RemoteConfigManager instance;

    Context context;

    public RemoteConfigManager(Context context) {
        this.context = context;
    }

    public static RemoteConfigManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RemoteConfigManager.class) {
                if (instance == null) {
                    instance = new RemoteConfigManager(context);
                }
            }
        }
        return instance;
    }

    public void initRemoteConfig() {
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Developer mode follows the debuggable flag, and fetchRemoteConfig reads it to decide the
        // cache time.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                .build();
        firebaseRemoteConfig.setConfigSettings(configSettings);
        firebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
    }

    public void applyFetchedConfig(FirebaseRemoteConfig config){
        BuyUserTracker.isBuyUser(context);
    }

    public void fetchRemoteConfig() {
        final FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();

        // Normal builds cache fetched values for 120 seconds; developer mode uses 0 so every fetch
        // goes to the server.
        long cacheExpiration = 120L;
        if (config.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0L;
        }

        config.fetch(cacheExpiration).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    // Activation makes the fetched values visible to getString reads, such as
                    // those in isFeatureEnabled and CountLimiter.
                    config.activateFetched();
                    applyFetchedConfig(config);
                }
            }
        });
    }

    /**
     * Treats the config value as a percentage. An all-digit value p enables the feature when a
     * random number from 1 to 100 is at most p: "0" never does, "100" always does, and "30" does
     * on about 30% of calls. Each call rolls again, so results can differ between calls. Empty or
     * non-numeric values give false.
     */
    public static Boolean isFeatureEnabled(String featureId) {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        String value = config.getString(featureId);
        if(value.matches("^\\d+$")){
            int rand = new Random().nextInt(100) + 1;
            int percent = Integer.parseInt(value);
            if (rand <= percent) {
                return true;
            }
        }
        return false;
    }
}
