/*
 * Drives LockService with a fake usage-stats feed. setUp locks one app, saves a pattern and starts
 * the service. Each test then brings apps to the foreground and watches which lock screen is
 * launched and whether the bank's lock record lets it pass. openAndUnlock is the shared path every
 * relock test starts from, so the tests differ only in how and when the let-through flag is
 * cleared again.
 */
package com.cyrovio.security.screenlock;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;

import com.cyrovio.security.screenlock.activity.GestureSelfUnlockActivity;
import com.cyrovio.security.screenlock.analytics.SettingKeys;
import com.cyrovio.security.screenlock.common.GestureKeyStore;
import com.cyrovio.security.screenlock.service.LockService;
import com.cyrovio.security.screenlock.ui.LockPatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quarivio.appslock.manager.AppLockManager;
import org.quarivio.appslock.utils.PrefsHelper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.cyrovio.security.screenlock.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {

    private static final String BANK = "com.example.bank";
    private final PrefsHelper prefs = PrefsHelper.getInstance();
    private AppLockManager store;

    @Before
    public void setUp() {
        // The bank is installed and the app list is loaded first, so the bank has an entry for
        // AppLockManager to lock.
        installApp(BANK, "Bank", false);
        runLoadAppListService();
        store = new AppLockManager(app());
        store.lockApp(BANK);
        setUsageAccess(true);
        GestureKeyStore keyStore = new GestureKeyStore(app());
        keyStore.saveKey(cells(0, 4, 8, 7));
        prefs.putBoolean("app_lock_state", true);
        // Starting the service can queue activity starts. Clearing the queue afterwards means the
        // first nextActivity in a test sees only what that test caused.
        Robolectric.buildService(LockService.class).create().startCommand(0, 1);
        shadowOf(app()).clearNextStartedActivities();
    }

    /** The user brings that app to the foreground; the service looks on its next check. */
    private void foreground(String packageName) {
        UsageStatsManager usage = (UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE);
        // The event carries the real clock. The 300 ms idle gives the service's next check a
        // chance to see it, so every call also moves time on by that much, which the delay test
        // counts on.
        shadowOf(usage).addEvent(packageName, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        idle(300);
    }

    private boolean letThrough() {
        // isSetUnLock turns true after the right pattern and false on relock, so the tests read
        // this flag rather than the UI.
        return store.getLockInfo(BANK).isSetUnLock();
    }

    /** Opens the bank, checks the lock screen that comes up and draws the right pattern on it. */
    private void openAndUnlock() {
        foreground(BANK);
        Intent lock = shadowOf(app()).getNextStartedActivity();
        assertEquals(GestureSelfUnlockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(BANK, lock.getStringExtra("lock_package_name"));
        assertEquals("lock_from_unlock", lock.getStringExtra("lock_from"));
        GestureSelfUnlockActivity activity = start(GestureSelfUnlockActivity.class, lock);
        // The lock screen belongs to this app, so the app's own package is brought forward before
        // the pattern is drawn, as it would be on a device.
        foreground(app().getPackageName());
        draw((LockPatternView) activity.findViewById(R.id.unlock_lock_view), 0, 4, 8, 7);
        assertTrue(activity.isFinishing());
        assertTrue(letThrough());
        // Returning to the bank straight after unlocking must not raise a second lock screen.
        foreground(BANK);
        assertNull(nextActivity());
    }

    @Test
    public void lockedAppOpensTheLockScreenAndTheRightPatternLetsItThrough() {
        // An app that was never locked starts nothing.
        foreground("com.example.unlocked");
        assertNull(nextActivity());
        openAndUnlock();
        // One lock screen shown means exactly one LockedAppUsePage event.
        assertEquals(1, events(SettingKeys.LockedAppUsePage).size());
    }

    @Test
    public void leftAppLocksAgainAtOnceByDefault() {
        openAndUnlock();
        // With no delay set, switching to the launcher clears the flag at once.
        foreground("com.android.launcher");
        assertFalse(letThrough());
        foreground(BANK);
        assertEquals(GestureSelfUnlockActivity.class.getName(), nextActivity());
    }

    @Test
    public void leftAppLocksAgainAfterTheDelayUnlessTheUserCameBack() {
        // The delay is 5000 ms. Each foreground call adds 300 ms, so after the second launcher
        // switch 3300 ms have passed (still through) and after 2100 more, 5400 ms (locked). Had
        // the return to the bank not restarted the timer, 300+3000+300+300+3000 = 6900 ms would
        // already have locked it at the second check.
        prefs.putBoolean("lock_auto_screen_time", true);
        prefs.putLong("lock_apart_milliseconds", 5000);
        openAndUnlock();
        foreground("com.android.launcher");
        idle(3000);
        assertTrue(letThrough());
        foreground(BANK);
        foreground("com.android.launcher");
        idle(3000);
        assertTrue(letThrough());
        idle(2100);
        assertFalse(letThrough());
    }

    @Test
    public void withScreenModeTheAppLocksAgainOnlyWhenTheScreenTurnsOff() {
        // Screen mode ignores leaving the app: a second in the launcher keeps the flag until the
        // screen-off broadcast arrives.
        prefs.putBoolean("lock_auto_screen", true);
        openAndUnlock();
        foreground("com.android.launcher");
        idle(1000);
        assertTrue(letThrough());
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // idle(0) lets the queued broadcast be handled before the check.
        idle(0);
        assertFalse(letThrough());
    }
}
