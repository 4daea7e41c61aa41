/*
 * Exercises LockSettingActivity row by row: the lock switch and its confirm dialog, pattern
 * change, relock delay and mode dialogs, plain toggles, the lock-password row and the back result.
 * Each test clicks a row, answers any dialog through dialogView, then checks both the PrefsHelper
 * value written and the label shown, so that a stored setting and its on-screen text are kept in
 * step.
 */
package com.cyrovio.security.screenlock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyrovio.security.screenlock.activity.CreateLockPassWordActivity;
import com.cyrovio.security.screenlock.activity.CreatePwdActivity;
import com.cyrovio.security.screenlock.activity.GestureCreateActivity;
import com.cyrovio.security.screenlock.activity.LockSettingActivity;
import com.cyrovio.security.screenlock.service.LockService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quarivio.appslock.utils.PrefsHelper;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static com.cyrovio.security.screenlock.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final PrefsHelper prefs = PrefsHelper.getInstance();

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The newest dialog must be showing; its views are looked up through the window's decor view
     * because they are not part of the activity.
     */
    private static View dialogView(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView().findViewById(id);
    }

    @Test
    public void appLockSwitchStartsTheServiceAndTurningItOffAsksFirst() {
        LockSettingActivity activity = start(LockSettingActivity.class, null);
        CheckBox lockSwitch = activity.findViewById(R.id.switch_compat);
        // Empties the started-service record so only the switch's start is counted.
        startedServices();

        // Turning the switch on needs no confirmation: the state is stored, the tip changes and
        // LockService is started.
        lockSwitch.performClick();
        assertTrue(prefs.getBoolean("app_lock_state"));
        assertEquals(app().getString(R.string.has_turned_on), text(activity, R.id.lock_tip));
        assertEquals(Collections.singletonList(LockService.class.getName()), startedServices());

        // Turning it off asks first; cancelling leaves both the switch and the stored state on.
        lockSwitch.performClick();
        dialogView(R.id.tv_cancel).performClick();
        assertTrue(lockSwitch.isChecked());
        assertTrue(prefs.getBoolean("app_lock_state"));

        lockSwitch.performClick();
        // Backing out of the dialog acts like cancel; idle(0) lets the dismissal finish before the
        // checks.
        ShadowDialog.getLatestDialog().onBackPressed();
        idle(0);
        assertTrue(lockSwitch.isChecked());
        assertTrue(prefs.getBoolean("app_lock_state"));

        lockSwitch.performClick();
        // Only the confirm button (tv_open) turns the lock off, changes the tip and stops
        // LockService.
        dialogView(R.id.tv_open).performClick();
        assertFalse(prefs.getBoolean("app_lock_state"));
        assertEquals(app().getString(R.string.has_closed), text(activity, R.id.lock_tip));
        assertEquals(LockService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void changePatternOpensPatternCreationAndItsResultIsToldAndSaved() {
        LockSettingActivity activity = start(LockSettingActivity.class, null);
        click(activity, R.id.btn_change_pwd);
        // Pattern change is started for a result, and an OK result gives the reset toast and
        // stores is_lock as false.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GestureCreateActivity.class.getName(), intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals(app().getString(R.string.password_reset_successful), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("is_lock", true));
    }

    private static void chooseDelay(LockSettingActivity activity, int row) {
        click(activity, R.id.lock_when);
        // The 100 ms wait lets the list inside the dialog lay out its rows before getChildAt picks
        // one.
        idle(100);
        RecyclerView list = (RecyclerView) dialogView(R.id.recycler_view);
        list.getChildAt(row).performClick();
        dialogView(R.id.tv_open).performClick();
        idle(0);
    }

    @Test
    public void relockDelayIsChosenInTheTimeDialogAndSaved() {
        LockSettingActivity activity = start(LockSettingActivity.class, null);
        assertEquals(app().getString(R.string.immediately), text(activity, R.id.lock_time));

        // Row 3 is 30 seconds: the title, 30000 ms and the time-based relock flag are all saved.
        chooseDelay(activity, 3);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("30 seconds", text(activity, R.id.lock_time));
        assertEquals("30 seconds", prefs.getString("lock_apart_title"));
        assertEquals(30000L, prefs.getLong("lock_apart_milliseconds", -1));
        assertTrue(prefs.getBoolean("lock_auto_screen_time"));

        // Row 0 is immediately: 0 ms, and the time-based flag goes back to false.
        chooseDelay(activity, 0);
        assertEquals(app().getString(R.string.immediately), prefs.getString("lock_apart_title"));
        assertEquals(0L, prefs.getLong("lock_apart_milliseconds", -1));
        assertFalse(prefs.getBoolean("lock_auto_screen_time"));
    }

    @Test
    public void relockModeIsSavedOnConfirmOnly() {
        LockSettingActivity activity = start(LockSettingActivity.class, null);
        click(activity, R.id.lock_screen);
        // Picking screen-off mode and cancelling writes nothing; the same choice confirmed saves
        // lock_auto_screen and updates its label.
        dialogView(R.id.ll_off_screen).performClick();
        dialogView(R.id.tv_cancel).performClick();
        assertFalse(prefs.getBoolean("lock_auto_screen"));

        click(activity, R.id.lock_screen);
        dialogView(R.id.ll_off_screen).performClick();
        dialogView(R.id.tv_open).performClick();
        assertTrue(prefs.getBoolean("lock_auto_screen"));
        assertEquals(app().getString(R.string.lock_relock_type_screen), text(activity, R.id.lock_screen_switch));
    }

    @Test
    public void togglesFlipTheirSettingsAndLabels() {
        LockSettingActivity activity = start(LockSettingActivity.class, null);
        // Each row flips its setting on one click: hide path on, new-app prompt off, auto picture
        // on.
        click(activity, R.id.is_show_path);
        assertTrue(prefs.getBoolean("lock_is_hide_line"));
        assertEquals(app().getString(R.string.Path_has_hidden), text(activity, R.id.lock_path_state));
        click(activity, R.id.is_show_newapp);
        assertFalse(prefs.getBoolean("lock_is_new_app", true));
        click(activity, R.id.lock_take_pic);
        assertTrue(prefs.getBoolean("AutoRecordPic"));
        assertEquals(app().getString(R.string.on), text(activity, R.id.lock_take_pic_switch));
    }

    @Test
    public void lockPasswordRowOpensPatternOrPinCreationAndPinWarningFollowsThePin() {
        LockSettingActivity activity = start(LockSettingActivity.class, null);
        // Without a PIN the warning is shown and the row opens pattern creation. With is_lock
        // false and a PIN on, it opens PIN creation, and a fresh screen hides the warning.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pin_danger).getVisibility());
        click(activity, R.id.lock_password);
        assertEquals(CreatePwdActivity.class.getName(), nextActivity());

        prefs.putBoolean("is_lock", false);
        prefs.putBoolean("LOCKPASSWORD", true);
        click(activity, R.id.lock_password);
        assertEquals(CreateLockPassWordActivity.class.getName(), nextActivity());
        activity = start(LockSettingActivity.class, null);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pin_danger).getVisibility());
    }

    @Test
    public void backGivesTheSettingsResult() {
        LockSettingActivity activity = start(LockSettingActivity.class, null);
        // Back finishes with RESULT_OK and a fromsetting extra of yes.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("yes", shadowOf(activity).getResultIntent().getStringExtra("fromsetting"));
    }
}
