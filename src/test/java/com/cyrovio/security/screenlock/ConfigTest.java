/*
 * Robolectric tests of the remote-config defaults and of buy-user attribution. setUp initializes
 * and fetches remote config, then idles, so every test reads the values as they stand after a
 * fetch. The conversion tests feed maps straight into the listener from BuyUserTracker and check
 * the stored buy-user flag and the analytics events it logs. The last test runs a full tracking
 * start to see how a load failure is handled.
 */
package com.cyrovio.security.screenlock;

import android.app.Application;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.cyrovio.security.screenlock.analytics.CountLimiter;
import com.cyrovio.security.screenlock.config.BuyUserTracker;
import com.cyrovio.security.screenlock.config.RemoteConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

import static com.cyrovio.security.screenlock.TestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Before
    public void setUp() {
        RemoteConfigManager manager = RemoteConfigManager.getInstance(app());
        manager.initRemoteConfig();
        manager.fetchRemoteConfig();
        // Lets the work queued by the fetch run before any test reads a value.
        idle(0);
    }

    @Test
    public void featuresFollowTheRemoteConfigDefaults() {
        // Both ad rate keys are on by default. A key the defaults lack, such as ad_missing_rate,
        // reads as disabled.
        assertTrue(RemoteConfigManager.isFeatureEnabled("ad_banner_rate"));
        assertTrue(RemoteConfigManager.isFeatureEnabled("ad_unlockapp_rate"));
        assertFalse(RemoteConfigManager.isFeatureEnabled("ad_missing_rate"));
        // The unlock-app interval defaults to 180 s, reported as 180000 ms.
        assertEquals(180 * 1000L, new CountLimiter.UnlockAppConfig().getIntervalMillis());
    }

    /**
     * Builds only the two fields the attribution tests vary: whether this is the first launch and
     * the install status.
     */
    private static Map<String, String> conversion(String firstLaunch, String status) {
        Map<String, String> data = new HashMap<>();
        data.put("is_first_launch", firstLaunch);
        data.put("af_status", status);
        return data;
    }

    @Test
    public void onlyANonOrganicFirstLaunchMarksABuyUser() {
        Application app = app();
        AppsFlyerConversionListener listener = BuyUserTracker.createConversionListener(app);
        // A non-organic install that is not a first launch does not mark a buy user. An organic
        // first launch does not either, but logs fsk_ad_af_buyuser_not once.
        listener.onInstallConversionDataLoaded(conversion("false", "Non-organic"));
        assertFalse(BuyUserTracker.isBuyUser(app));
        listener.onInstallConversionDataLoaded(conversion("true", "Organic"));
        assertFalse(BuyUserTracker.isBuyUser(app));
        assertEquals(1, events("fsk_ad_af_buyuser_not").size());
        // Only a first launch that is also non-organic sets the flag and logs fsk_ad_af_buyuser
        // once.
        listener.onInstallConversionDataLoaded(conversion("true", "Non-organic"));
        assertTrue(BuyUserTracker.isBuyUser(app));
        assertEquals(1, events("fsk_ad_af_buyuser").size());
    }

    @Test
    public void attributionFailuresAreLogged() {
        AppsFlyerLib.getInstance().init("key", BuyUserTracker.createConversionListener(app()), app());
        // Under Robolectric the conversion load fails. The failure is logged as an
        // af_conversion_load event with item "load failure" and a BuyUserConfig log line, and the
        // flag stays false.
        AppsFlyerLib.getInstance().startTracking(app());
        assertEquals("event af_conversion_load item_name=load failure", events("af_conversion_load").get(0));
        assertTrue(ShadowLog.getLogsForTag("BuyUserConfig").stream().anyMatch(l -> l.msg.startsWith("onAttributionFailure")));
        assertFalse(BuyUserTracker.isBuyUser(app()));
    }
}
