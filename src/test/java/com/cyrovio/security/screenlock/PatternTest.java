/*
 * Exercises pattern creation, storage and unlocking. The key store is emptied before each test;
 * screens are then started and patterns traced on their LockPatternView. Results are read from
 * toasts, tip text, started activities and the key store itself. Creation screens take a pattern
 * twice and save it only when both draws match. The unlock screen compares a draw against the
 * stored key, and its forgot popup routes to PIN checking or to PIN creation depending on whether
 * a PIN is on.
 */
package com.cyrovio.security.screenlock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrovio.security.screenlock.activity.CreateLockPassWordActivity;
import com.cyrovio.security.screenlock.activity.CreatePwdActivity;
import com.cyrovio.security.screenlock.activity.GestureCreateActivity;
import com.cyrovio.security.screenlock.activity.GestureSelfUnlockActivity;
import com.cyrovio.security.screenlock.activity.MainActivity;
import com.cyrovio.security.screenlock.activity.UpdateLockActivity;
import com.cyrovio.security.screenlock.common.GestureKeyStore;
import com.cyrovio.security.screenlock.service.LockService;
import com.cyrovio.security.screenlock.ui.LockPatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quarivio.appslock.utils.PrefsHelper;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.cyrovio.security.screenlock.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PatternTest {

    private GestureKeyStore keyStore;

    @Before
    public void setUp() {
        keyStore = new GestureKeyStore(app());
        // The too-short and no-pattern cases depend on starting from an empty store.
        keyStore.clearKey();
    }

    @Test
    public void createPatternTellsTooShortAndMismatchThenSavesIt() {
        CreatePwdActivity activity = start(CreatePwdActivity.class, null);
        LockPatternView view = activity.findViewById(R.id.lock_pattern_view);

        // Three cells are refused as too short while four are accepted below, so four cells is the
        // shortest pattern taken.
        draw(view, 0, 1, 2);
        assertEquals(app().getString(R.string.lock_recording_incorrect_too_short), ShadowToast.getTextOfLatestToast());
        // The 600 ms wait lets the view finish handling the rejection before the next trace.
        idle(600);
        draw(view, 0, 1, 2, 5);
        assertEquals(app().getString(R.string.lock_need_to_confirm), ((TextView) activity.findViewById(R.id.lock_tip)).getText().toString());
        // A confirming draw that differs in its last cell (4 against 5) is refused, and nothing is
        // written yet.
        draw(view, 0, 1, 2, 4);
        assertEquals(app().getString(R.string.lock_need_to_unlock_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(keyStore.isKeyEmpty());
        idle(600);
        // This screen keeps the first pattern after a mismatch, so one more matching draw of
        // 0,1,2,5 saves it, unlike GestureCreateActivity below.
        draw(view, 0, 1, 2, 5);

        assertTrue(keyStore.checkPattern(cells(0, 1, 2, 5)));
        // Saving also turns app_lock_state on, stores is_lock as false and hands over to PIN
        // creation.
        assertTrue(PrefsHelper.getInstance().getBoolean("app_lock_state"));
        assertFalse(PrefsHelper.getInstance().getBoolean("is_lock", true));
        assertEquals(CreateLockPassWordActivity.class.getName(), nextActivity());
        assertTrue(activity.isFinishing());
        // The first call empties the services already recorded, so the later list holds only what
        // started during the 1 s wait.
        startedServices();
        idle(1000);
        assertEquals(java.util.Collections.singletonList(LockService.class.getName()), startedServices());
    }

    @Test
    public void gestureCreateStartsOverAfterAMismatchAndReturnsOk() {
        GestureCreateActivity activity = start(GestureCreateActivity.class, null);
        LockPatternView view = activity.findViewById(R.id.lock_pattern_view);
        // Here a mismatch discards the first pattern: 6,7,8,5 then 6,7,8,4 fails, so 0,3,6,7
        // begins a new pair and its repeat saves it. 6,7,8,5 is never stored.
        draw(view, 6, 7, 8, 5);
        draw(view, 6, 7, 8, 4);
        draw(view, 0, 3, 6, 7);
        draw(view, 0, 3, 6, 7);

        assertTrue(keyStore.checkPattern(cells(0, 3, 6, 7)));
        assertFalse(keyStore.checkPattern(cells(6, 7, 8, 5)));
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gestureCreateRestoresItsStageFromSavedState() {
        Bundle state = new Bundle();
        // chosenPattern and uiStage set to NeedToConfirm stand for a screen recreated
        // mid-confirmation, so a single draw of the same cells completes the save.
        state.putString("chosenPattern", GestureKeyStore.patternToString(cells(2, 4, 6, 7)));
        state.putInt("uiStage", org.quarivio.appslock.bean.LockStage.NeedToConfirm.ordinal());
        GestureCreateActivity activity = org.robolectric.Robolectric.buildActivity(GestureCreateActivity.class)
                .create(state).start().resume().visible().get();
        draw((LockPatternView) activity.findViewById(R.id.lock_pattern_view), 2, 4, 6, 7);
        assertTrue(keyStore.checkPattern(cells(2, 4, 6, 7)));
    }

    @Test
    public void keyStoreSavesChecksAndClears() {
        keyStore.saveKey(cells(0, 4, 8, 5));
        assertFalse(keyStore.isKeyEmpty());
        assertTrue(keyStore.checkPattern(cells(0, 4, 8, 5)));
        // Order counts: the same cells traced in a different order are refused.
        assertFalse(keyStore.checkPattern(cells(8, 4, 0, 5)));
        // Converting to a string and back gives the same cell list.
        assertEquals(cells(0, 4, 8, 5), GestureKeyStore.stringToPattern(GestureKeyStore.patternToString(cells(0, 4, 8, 5))));
        keyStore.clearKey();
        assertTrue(keyStore.isKeyEmpty());
        // After clearKey no pattern matches.
        assertFalse(keyStore.checkPattern(cells(0, 4, 8, 5)));
    }

    private GestureSelfUnlockActivity unlockScreen() {
        Intent intent = new Intent(app(), GestureSelfUnlockActivity.class);
        intent.putExtra("lock_package_name", app().getPackageName());
        // The main-activity lock_from value makes a correct pattern open MainActivity.
        intent.putExtra("lock_from", "lock_from_lock_main_activity");
        return start(GestureSelfUnlockActivity.class, intent);
    }

    @Test
    public void unlockScreenOpensMainScreenOnTheRightPatternOnly() {
        keyStore.saveKey(cells(1, 4, 7, 8));
        GestureSelfUnlockActivity activity = unlockScreen();
        LockPatternView view = activity.findViewById(R.id.unlock_lock_view);

        // A wrong last cell gives the wrong-pattern toast, starts nothing and keeps the screen
        // open.
        draw(view, 1, 4, 7, 6);
        assertEquals(app().getString(R.string.lock_need_to_unlock_wrong), ShadowToast.getTextOfLatestToast());
        assertNull(nextActivity());
        assertFalse(activity.isFinishing());

        idle(600);
        draw(view, 1, 4, 7, 8);
        assertEquals(MainActivity.class.getName(), nextActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unlockScreenAsksForAPatternWhenNoneIsSaved() {
        // With no key stored, any pattern gets the set-password toast instead of a comparison.
        draw((LockPatternView) unlockScreen().findViewById(R.id.unlock_lock_view), 1, 4, 7, 8);
        assertEquals(app().getString(R.string.lock_setpwd), ShadowToast.getTextOfLatestToast());
    }

    private void tapForgot(GestureSelfUnlockActivity activity) {
        // The forgot option lives in a popup opened from fl_pop, so tv_fo is looked up in the
        // popup's content view, not in the activity.
        click(activity, R.id.fl_pop);
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.tv_fo).performClick();
    }

    @Test
    public void forgotPatternWithAPinChecksThePinAndRecordsANewPattern() {
        keyStore.saveKey(cells(1, 4, 7, 8));
        // LOCKPASSWORD true together with PASSWORD 2580 marks a PIN as set, which sends forgot to
        // the PIN check.
        PrefsHelper.getInstance().putBoolean("LOCKPASSWORD", true);
        PrefsHelper.getInstance().putString("PASSWORD", "2580");
        tapForgot(unlockScreen());
        // Tapping forgot alone leaves the old pattern in place.
        assertTrue(keyStore.checkPattern(cells(1, 4, 7, 8)));

        UpdateLockActivity update = startNext(UpdateLockActivity.class);
        // A wrong PIN opens nothing even after a second's wait, and the pattern is unchanged.
        typePin(update, "1111");
        idle(1000);
        assertNull(nextActivity());
        assertTrue(keyStore.checkPattern(cells(1, 4, 7, 8)));
        typePin(update, "2580");
        // The right PIN opens pattern creation, and two matching draws replace the old key.
        GestureCreateActivity create = startNext(GestureCreateActivity.class);
        LockPatternView view = create.findViewById(R.id.lock_pattern_view);
        draw(view, 2, 5, 8, 7);
        draw(view, 2, 5, 8, 7);
        assertTrue(keyStore.checkPattern(cells(2, 5, 8, 7)));
    }

    @Test
    public void forgotPatternWithoutAPinOpensPinCreation() {
        keyStore.saveKey(cells(1, 4, 7, 8));
        tapForgot(unlockScreen());
        // Without a PIN, forgot leads to PIN creation and the pattern is kept.
        assertEquals(CreateLockPassWordActivity.class.getName(), nextActivity());
        assertFalse(keyStore.isKeyEmpty());
    }

    @Test
    public void hiddenPathSettingPutsTheUnlockViewInStealthMode() throws Exception {
        PrefsHelper.getInstance().putBoolean("lock_is_hide_line", true);
        View view = unlockScreen().findViewById(R.id.unlock_lock_view);
        // inStealthMode is private, so it is read by reflection to show that lock_is_hide_line
        // reached the view.
        java.lang.reflect.Field field = LockPatternView.class.getDeclaredField("inStealthMode");
        field.setAccessible(true);
        assertTrue(field.getBoolean(view));
    }
}
