/*
 * Covers the four-digit PIN screens: setting a PIN, confirming it, a wrong entry, and changing it.
 * Digits go in through typePin and the keypad views, and results show up in PASSWORD and
 * LOCKPASSWORD, the error and digit views, and the activity started next. The key store is emptied
 * before each test, because whether a pattern exists decides where a confirmed PIN leads.
 */
package com.cyrovio.security.screenlock;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.cyrovio.security.screenlock.activity.CreateLockPassWordActivity;
import com.cyrovio.security.screenlock.activity.GestureCreateActivity;
import com.cyrovio.security.screenlock.activity.LockPassWordActivity;
import com.cyrovio.security.screenlock.activity.MainActivity;
import com.cyrovio.security.screenlock.activity.UpdateLockActivity;
import com.cyrovio.security.screenlock.common.GestureKeyStore;
import com.cyrovio.security.screenlock.ui.fragment.PinToastDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quarivio.appslock.utils.PrefsHelper;
import org.robolectric.RobolectricTestRunner;

import static com.cyrovio.security.screenlock.TestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PinTest {

    private final PrefsHelper prefs = PrefsHelper.getInstance();
    private GestureKeyStore keyStore;

    @Before
    public void setUp() {
        keyStore = new GestureKeyStore(app());
        keyStore.clearKey();
    }

    /**
     * Reads a TextView's current text by id for the digit and tip checks.
     */
    private static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void setPinWithDeleteSavesFourDigitsAndAsksForThemAgain() {
        CreateLockPassWordActivity activity = start(CreateLockPassWordActivity.class, null);
        // Worked trace: 123, then delete, leaves 12. Enter with two digits starts nothing. Adding
        // 45 makes four digits, and 1245 is saved and handed on for confirmation.
        typePin(activity, "123");
        click(activity, R.id.iv_delete);
        click(activity, R.id.iv_enter);
        assertNull(nextActivity());
        typePin(activity, "45");

        assertEquals("1245", prefs.getString("PASSWORD"));
        assertEquals(LockPassWordActivity.class.getName(), nextActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void confirmedPinIsRememberedThenPatternCreationOpens() {
        prefs.putString("PASSWORD", "1245");
        LockPassWordActivity activity = start(LockPassWordActivity.class, null);
        typePin(activity, "1245");

        // LOCKPASSWORD is set at once, PinToastDialog appears after one main-thread pass, and a
        // second later, with no pattern saved, pattern creation opens.
        assertTrue(prefs.getBoolean("LOCKPASSWORD"));
        idle(0);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(PinToastDialog.class.getName()));
        idle(1000);
        assertEquals(GestureCreateActivity.class.getName(), nextActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void confirmedPinOpensTheMainScreenOnceAPatternExists() {
        // With a stored pattern, the same confirmation leads to MainActivity instead, and
        // special_path goes from 1234 to 0.
        keyStore.saveKey(cells(0, 1, 2, 5));
        prefs.putString("special_path", "1234");
        prefs.putString("PASSWORD", "1245");
        typePin(start(LockPassWordActivity.class, null), "1245");
        idle(1000);
        assertEquals(MainActivity.class.getName(), nextActivity());
        assertEquals("0", prefs.getString("special_path"));
    }

    @Test
    public void wrongPinIsToldInAmberAndClearedAfterASecond() {
        prefs.putString("PASSWORD", "1245");
        LockPassWordActivity activity = start(LockPassWordActivity.class, null);
        typePin(activity, "9999");

        // A wrong PIN leaves LOCKPASSWORD off, shows the error and turns the fourth digit amber.
        // After 1000 ms the error hides and the digits are emptied.
        assertFalse(prefs.getBoolean("LOCKPASSWORD"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_error).getVisibility());
        assertEquals(Color.parseColor("#FFBB44"), ((TextView) activity.findViewById(R.id.tv_p4)).getCurrentTextColor());
        idle(1000);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_error).getVisibility());
        assertEquals("", text(activity, R.id.tv_p1));
        assertNull(nextActivity());
    }

    private UpdateLockActivity changePin() {
        prefs.putString("PASSWORD", "1245");
        prefs.putBoolean("LOCKPASSWORD", true);
        // The lock extra set to changepassword puts UpdateLockActivity in its change-PIN mode.
        return start(UpdateLockActivity.class, new Intent(app(), UpdateLockActivity.class).putExtra("lock", "changepassword"));
    }

    @Test
    public void changePinWithTheRightPinClearsItAndOpensPinCreation() {
        // The right current PIN clears PASSWORD to an empty string and turns LOCKPASSWORD off
        // before PIN creation opens.
        typePin(changePin(), "1245");
        assertEquals("", prefs.getString("PASSWORD"));
        assertFalse(prefs.getBoolean("LOCKPASSWORD"));
        assertEquals(CreateLockPassWordActivity.class.getName(), nextActivity());
    }

    @Test
    public void changePinWithAWrongPinShowsTheErrorAndKeepsThePin() {
        // A wrong current PIN shows the error and leaves the stored 1245 untouched.
        UpdateLockActivity activity = changePin();
        typePin(activity, "1111");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_error).getVisibility());
        assertEquals("1245", prefs.getString("PASSWORD"));
        assertNull(nextActivity());
    }
}
