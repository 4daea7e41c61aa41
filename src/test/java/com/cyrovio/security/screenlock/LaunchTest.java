/*
 * Robolectric tests of how the app starts: the launcher's terms screen and its timing, the route
 * through the splash screen to pattern unlock when a pattern is saved, TriggerActivity's loading
 * dialog, and BaseApplication.finishActivities sparing the lock screen. Tests start activities
 * directly and read the next started one, so screen changes are checked by class name.
 */
package com.cyrovio.security.screenlock;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.cyrovio.security.screenlock.activity.GestureSelfUnlockActivity;
import com.cyrovio.security.screenlock.activity.LauncherActivity;
import com.cyrovio.security.screenlock.activity.LockSettingActivity;
import com.cyrovio.security.screenlock.activity.MainActivity;
import com.cyrovio.security.screenlock.activity.SplashActivity;
import com.cyrovio.security.screenlock.activity.TriggerActivity;
import com.cyrovio.security.screenlock.analytics.SettingKeys;
import com.cyrovio.security.screenlock.application.BaseApplication;
import com.cyrovio.security.screenlock.common.GestureKeyStore;
import com.cyrovio.security.screenlock.ui.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quarivio.appslock.utils.PrefsHelper;
import org.robolectric.RobolectricTestRunner;

import static com.cyrovio.security.screenlock.TestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstLaunchShowsTheTermsThenTheMainScreen() {
        LauncherActivity activity = start(LauncherActivity.class, null);
        TextView text = activity.findViewById(R.id.text);
        assertTrue(text.getText().toString().contains("Privacy Policy"));
        // The terms text names the Privacy Policy and carries exactly one link span.
        assertEquals(1, ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class).length);
        // Opening the launcher logs one ServiceLiveLaunch event.
        assertEquals(1, events(SettingKeys.ServiceLiveLaunch).size());
        // The launcher is still open at 1900 ms and gone by 2100 ms, so it switches to
        // MainActivity somewhere between those times.
        idle(1900);
        assertFalse(activity.isFinishing());
        idle(200);
        assertEquals(MainActivity.class.getName(), nextActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launchWithAPatternGoesThroughSplashToTheUnlockScreen() {
        GestureKeyStore keyStore = new GestureKeyStore(app());
        // With a pattern of cells 3, 4, 5 and 8 saved, the same launcher delay leads to
        // SplashActivity instead of MainActivity.
        keyStore.saveKey(cells(3, 4, 5, 8));
        PrefsHelper.getInstance().putBoolean("is_lock", false);
        start(LauncherActivity.class, null);
        idle(2100);
        SplashActivity splash = startNext(SplashActivity.class);
        idle(100);
        // The splash finishes within 100 ms and opens the unlock screen, tagged
        // lock_from_lock_main_activity.
        assertTrue(splash.isFinishing());
        GestureSelfUnlockActivity unlock = startNext(GestureSelfUnlockActivity.class);
        assertEquals("lock_from_lock_main_activity", unlock.getIntent().getStringExtra("lock_from"));
        // Drawing the saved cells in the same order unlocks and opens MainActivity.
        draw((LockPatternView) unlock.findViewById(R.id.unlock_lock_view), 3, 4, 5, 8);
        assertEquals(MainActivity.class.getName(), nextActivity());
        // Removes the saved pattern afterwards. An assert failing above skips this line.
        keyStore.clearKey();
    }

    @Test
    public void triggerScreenShowsTheLoadingDialog() {
        TriggerActivity activity = start(TriggerActivity.class, null);
        idle(0);
        // The loading dialog is found by its fragment tag, process, and must be showing in a
        // floating window.
        DialogFragment loading = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("process");
        assertTrue(loading.getDialog().isShowing());
        assertTrue(loading.getDialog().getWindow().isFloating());
        TextView message = loading.getDialog().findViewById(org.cyvirix.sysutillib.R.id.message);
        // The message must match exactly, ellipsis character and dots included.
        assertEquals("Loading \u2026......", message.getText().toString());
    }

    @Test
    public void finishActivitiesClosesEveryScreenButTheLockScreen() {
        LockSettingActivity settings = start(LockSettingActivity.class, null);
        TriggerActivity trigger = start(TriggerActivity.class, null);
        // The lock screen is started with lock_from set to lock_from_unlock, the case the final
        // assert expects to survive.
        GestureSelfUnlockActivity lock = start(GestureSelfUnlockActivity.class,
                new Intent(app(), GestureSelfUnlockActivity.class).putExtra("lock_from", "lock_from_unlock"));
        // finishActivities finishes the settings and trigger screens but leaves this lock screen
        // open.
        BaseApplication.getInstance().finishActivities();
        assertTrue(settings.isFinishing());
        assertTrue(trigger.isFinishing());
        assertFalse(lock.isFinishing());
    }
}
