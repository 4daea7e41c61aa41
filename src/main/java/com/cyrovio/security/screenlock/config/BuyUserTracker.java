/*
 * Marks an install as a bought user from AppsFlyer install conversion data, stores a "true" flag
 * in PreferenceStore, and reports the outcome through EventLogger. The listener built by
 * createConversionListener is the only writer of the flag; isBuyUser only reads it. Nothing here
 * clears the flag once it is set.
 */
package com.cyrovio.security.screenlock.config;

import android.content.Context;
import android.util.Log;

import com.cyrovio.security.screenlock.analytics.EventLogger;
import com.appsflyer.AppsFlyerConversionListener;

import org.cyvirix.lib.prefs.PreferenceStore;

import java.util.Map;

public class BuyUserTracker {

    /**
     * Only the stored string "true", in any letter case, counts; a missing or empty value gives
     * false.
     */
    public static boolean isBuyUser(Context context) {
        String str = PreferenceStore.getValue(context, "buy_user_config", "isbuyuser");
        if ((str != null) && (str.length() > 0)) {
            try {
                return str.equalsIgnoreCase("true");
            } catch (Exception e) {
            }
        }
        return false;
    }

    private static void setBuyUser(Context context, String isBuyUser) {
        PreferenceStore.setValue(context, "buy_user_config", "isbuyuser", isBuyUser);
    }

    public static AppsFlyerConversionListener createConversionListener(final Context context){
        return new AppsFlyerConversionListener() {
            /* Appsflyer onAppOpenAttribution */
            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
                Log.d("BuyUserConfig", "onInstallConversionFailure: " + errorMessage);
                // A conversion failure is logged as an analytics event with the item "load
                // failure" and leaves the flag untouched.
                EventLogger.logEventWithItem(context, "af_conversion_load", "load failure");
            }

            /* Appsflyer onInstallConversionDataLoaded */
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                // Acts only on the first-launch payload; data whose is_first_launch is anything
                // other than "true" changes nothing.
                if (conversionData != null && !conversionData.isEmpty()) {
                    String is_first_launch = conversionData.get("is_first_launch");
                    if (null != is_first_launch && is_first_launch.equals(Boolean.TRUE.toString())) {
                        String af_status = conversionData.get("af_status");
                        // A missing af_status counts as organic. Any value other than exactly
                        // "Organic" sets the flag and logs fsk_ad_af_buyuser; otherwise
                        // fsk_ad_af_buyuser_not is logged.
                        boolean isorganic = true;
                        if (af_status != null) {
                            isorganic = af_status.equals("Organic");
                        }
                        if (!isorganic) {
                            setBuyUser(context, "true");
                        }

                        if (isorganic) {
                            EventLogger.logEvent(context, "fsk_ad_af_buyuser_not");
                        } else {
                            EventLogger.logEvent(context, "fsk_ad_af_buyuser");
                        }
                    }
                }
            }

            /* Appsflyer onAttributionFailure */
            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d("BuyUserConfig", "onAttributionFailure: " + errorMessage);
            }

        };
    }

}
