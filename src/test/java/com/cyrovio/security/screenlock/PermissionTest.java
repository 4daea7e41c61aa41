/*
 * Checks each screen that asks for usage access. With access withheld in setUp, a screen's
 * PermissionDialog is confirmed, which must start the usage-access settings screen for a result.
 * The test then feeds back a cancelled answer and a granted one. A cancel gives the
 * permission-denied toast and leaves the screen in place. A grant, after setUsageAccess(true),
 * moves on to the next screen for that entry point.
 */
package com.cyrovio.security.screenlock;

import android.app.Activity;
import android.app.Dialog;
import android.provider.Settings;
import android.view.WindowManager;

import com.cyrovio.security.screenlock.activity.CreateLockPassWordActivity;
import com.cyrovio.security.screenlock.activity.CreatePwdActivity;
import com.cyrovio.security.screenlock.activity.LockSettingActivity;
import com.cyrovio.security.screenlock.activity.MainActivity;
import com.cyrovio.security.screenlock.activity.PermisstionActivity;
import com.cyrovio.security.screenlock.activity.SplashActivity;
import com.cyrovio.security.screenlock.analytics.SettingKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quarivio.appslock.utils.PrefsHelper;
import org.quarivio.appslock.widget.PermissionDialog;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import static com.cyrovio.security.screenlock.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    @Before
    public void setUp() {
        addUsageAccessSettings();
        // Access is withheld so that every screen takes its asking path.
        setUsageAccess(false);
    }

    /** Confirms the permission dialog and returns the usage-access request it made. */
    private static ShadowActivity.IntentForResult confirm(Activity activity) {
        // The newest dialog must be a PermissionDialog, and its confirm button must request
        // ACTION_USAGE_ACCESS_SETTINGS; each caller checks its own request code.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissionDialog);
        dialog.findViewById(R.id.btn_confirm).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, request.intent.getAction());
        return request;
    }

    private static String denied() {
        return app().getString(R.string.permission_denied);
    }

    @Test
    public void mainScreenAsksForUsageAccessAndHandlesTheAnswer() throws InterruptedException {
        // Overlay drawing is allowed here; the overlay window-type check below is made with it on.
        ShadowSettings.setCanDrawOverlays(true);
        runLoadAppListService();
        final MainActivity activity = start(MainActivity.class, null);
        click(activity, R.id.iv_back);
        ShadowActivity.IntentForResult request = confirm(activity);
        // The main screen uses request code 2 and logs a PermissionState event ending in =request.
        assertEquals(2, request.requestCode);
        assertTrue(events(SettingKeys.PermissionState).get(0).endsWith("=request"));
        // Dismissing the permission dialog and idling brings up a further dialog whose window is
        // TYPE_APPLICATION_OVERLAY.
        ShadowDialog.getLatestDialog().dismiss();
        idle(0);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ShadowDialog.getLatestDialog().getWindow().getAttributes().type);

        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(denied(), ShadowToast.getTextOfLatestToast());
        // Clearing the queue means the later read sees only what the granted answer starts.
        shadowOf(activity).clearNextStartedActivities();

        setUsageAccess(true);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        // A granted answer with access on writes special_path "1", opens SplashActivity and
        // finishes the main screen.
        assertEquals("1", PrefsHelper.getInstance().getString("special_path"));
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void splashAsksForUsageAccessThenOpensPatternCreation() {
        SplashActivity activity = start(SplashActivity.class, null);
        // Splash shows its dialog after a short wait, and 100 ms is enough for it to appear.
        idle(100);
        ShadowActivity.IntentForResult request = confirm(activity);
        assertEquals(SplashActivity.usageRequestCode, request.requestCode);
        setUsageAccess(true);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(CreatePwdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsAskForUsageAccessBeforeTheLockPassword() {
        ShadowSettings.setCanDrawOverlays(true);
        LockSettingActivity activity = start(LockSettingActivity.class, null);
        click(activity, R.id.lock_password);
        ShadowActivity.IntentForResult request = confirm(activity);
        // Settings use request code 4 and show the same overlay dialog as the main screen.
        assertEquals(4, request.requestCode);
        idle(0);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ShadowDialog.getLatestDialog().getWindow().getAttributes().type);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(denied(), ShadowToast.getTextOfLatestToast());

        // With is_lock false, the granted answer leads to PIN creation instead of pattern
        // creation.
        PrefsHelper.getInstance().putBoolean("is_lock", false);
        setUsageAccess(true);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(CreateLockPassWordActivity.class.getName(), nextActivity());
    }

    @Test
    public void permissionScreenOpensUsageAccessAtOnceAndGoesOnToSplashWhenGranted() {
        PermisstionActivity activity = start(PermisstionActivity.class, null);
        // No dialog here: starting the screen goes straight to the settings request.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(denied(), ShadowToast.getTextOfLatestToast());
        // A cancel keeps this screen open so the user can be asked again.
        assertFalse(activity.isFinishing());
        setUsageAccess(true);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
