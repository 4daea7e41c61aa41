/*
 * Robolectric tests of the keep-alive pieces. Once SuspensionService is running, screen-off starts
 * the one-pixel LiveActivity, and screen-on logs an event and finishes it. A touch also finishes
 * LiveActivity, and GuardService is declared with the notification-listener permission. setUp
 * clears the shared ScreenManager so each test builds one for its own application.
 */
package com.cyrovio.security.screenlock;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.view.MotionEvent;

import com.cyrovio.security.screenlock.analytics.SettingKeys;
import com.cyrovio.security.screenlock.service.SuspensionService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quarivio.appslock.keep.GuardService;
import org.quarivio.appslock.keep.LiveActivity;
import org.quarivio.appslock.keep.ScreenManager;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.cyrovio.security.screenlock.TestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {

    @Before
    public void setUp() {
        // the process-wide ScreenManager of an earlier test holds that test's application
        ScreenManager.instance = null;
    }

    @Test
    public void screenOffStartsTheOnePixelActivityAndScreenOnFinishesIt() {
        // The service is created and started before the broadcasts are sent, so the screen events
        // have a running service to reach.
        Robolectric.buildService(SuspensionService.class).create().startCommand(0, 1);
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        LiveActivity live = startNext(LiveActivity.class);
        // The started LiveActivity's window is 1 px wide.
        assertEquals(1, live.getWindow().getAttributes().width);

        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(0);
        // Screen-on logs exactly one ServiceLiveScreenOn event and finishes the same LiveActivity.
        assertEquals(1, events(SettingKeys.ServiceLiveScreenOn).size());
        assertTrue(live.isFinishing());
    }

    @Test
    public void aTouchFinishesTheOnePixelActivity() {
        LiveActivity live = start(LiveActivity.class, null);
        // A single ACTION_DOWN is enough; no move or up event is needed.
        live.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(live.isFinishing());
    }

    @Test
    public void guardServiceIsARegisteredNotificationListener() throws PackageManager.NameNotFoundException {
        ServiceInfo info = app().getPackageManager().getServiceInfo(new ComponentName(app(), GuardService.class), 0);
        // The system binds a notification listener only if it is declared with this permission, so
        // the check confirms the manifest entry.
        assertEquals("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE", info.permission);
    }
}
