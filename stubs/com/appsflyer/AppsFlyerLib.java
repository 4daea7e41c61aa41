// Stand-in for the AppsFlyer SDK (not served here). There is no attribution server: startTracking
// tells the listener that conversion data could not be had and reports the attribution failure
// through AppsFlyerLib$4.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {

    static AppsFlyerConversionListener ˋॱ;

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        ˋॱ = listener;
        return this;
    }

    /**
     * Unlike the real SDK, which sends the launch to its servers, this contacts nothing and
     * reports a conversion failure to the listener at once.
     */
    public void startTracking(Application application) {
        if (ˋॱ != null) {
            ˋॱ.onInstallConversionFailure("no attribution server");
        }
        new AppsFlyerLib$4(this, new HashMap(), new WeakReference<Context>(application)).ॱ("no attribution server");
    }

    /** Saves a value in the SDK's own preferences. */
    static void ˏ(Context context, String key, String value) {
        context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    static void access$1900(Map map) {
        if (ˋॱ != null) {
            ˋॱ.onAppOpenAttribution(map);
        }
    }
}
