/*
 * Helpers that the Robolectric tests call to act as the user or as Android: they drive the main
 * looper, start the activities and services the app queued, fake installed apps, app-op modes and
 * settings screens, send touch and click input, and read back analytics log lines. Reading the
 * shadow queues of started activities and services removes what is read, so each read sees only
 * what was started since the last one. Gestures and PIN entry go through real view dispatch, so
 * the views' own handlers run.
 */
package com.cyrovio.security.screenlock;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.cyrovio.security.screenlock.service.LoadAppListService;
import com.cyrovio.security.screenlock.ui.LockPatternView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests do as the user or as Android would. */
final class TestSupport {

    private TestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets the main looper's clock run on. */
    static void idle(long millis) {
        // Advances the shadow clock and runs every task that falls due along the way, so messages
        // posted with a delay under millis run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** AsyncTasks run on real threads and post their result to the main looper. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 250 times with 20 ms sleeps, about 5 s in all, draining the main looper
        // after each sleep so a result posted from a worker thread is delivered; the assertion
        // fails the test if done never turns true.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Asserts that the next activity started is of the given type and starts it. */
    static <T extends Activity> T startNext(Class<T> type) {
        // Taking the intent removes it from the shadow queue; if nothing was started the intent is
        // null and the next line throws instead of asserting.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    static String nextActivity() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // Null when nothing was started; it also consumes the intent.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The services asked for since the last call, by class name. */
    static List<String> startedServices() {
        List<String> services = new ArrayList<>();
        Intent intent;
        // Drains the queue, so a second call straight after returns an empty list.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            services.add(intent.getComponent().getClassName());
        }
        return services;
    }

    /** Installs an app that the launcher shows. */
    static void installApp(String packageName, String label, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        info.applicationInfo.nonLocalizedLabel = label;
        // The package is installed for lookups by name, and the ResolveInfo below is what a query
        // for MAIN with LAUNCHER returns; the activity name is built from the package.
        shadowOf(app().getPackageManager()).installPackage(info);
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = packageName;
        resolveInfo.activityInfo.name = packageName + ".Main";
        resolveInfo.activityInfo.applicationInfo = info.applicationInfo;
        resolveInfo.nonLocalizedLabel = label;
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), resolveInfo);
    }

    /** Android starts the service that the app asked for. */
    static void runLoadAppListService() {
        Robolectric.buildService(LoadAppListService.class).create().startCommand(0, 1);
    }

    static void setUsageAccess(boolean granted) {
        // Sets the usage-stats op for this app's uid and package; false writes MODE_IGNORED.
        shadowOf((AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app().getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    /** Makes the device offer the usage-access settings screen. */
    static void addUsageAccessSettings() {
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = "com.android.settings";
        resolveInfo.activityInfo.name = "UsageAccessSettings";
        // Without this, the usage-access settings intent resolves to nothing.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), resolveInfo);
    }

    /** Draws across the given cells (row * 3 + column) with one finger. */
    static void draw(LockPatternView view, int... cells) {
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Cell 5 is row 1, column 2, so x = 2.5 * width / 3 and y = 1.5 * height / 3, the
            // centre of that cell.
            float x = (cells[i] % 3 + 0.5f) * view.getWidth() / 3;
            float y = (cells[i] / 3 + 0.5f) * view.getHeight() / 3;
            // The first cell sends DOWN and each later one MOVE, all with one down time, and the
            // last also sends UP at the same point; one cell gives DOWN then UP, and no cells send
            // nothing.
            touch(view, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
            if (i == cells.length - 1) {
                touch(view, time, MotionEvent.ACTION_UP, x, y);
            }
        }
    }

    private static void touch(View view, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static List<LockPatternView.Cell> cells(int... cells) {
        List<LockPatternView.Cell> pattern = new ArrayList<>();
        for (int cell : cells) {
            // Same numbering as draw: cell 7 becomes row 2, column 1.
            pattern.add(LockPatternView.Cell.of(cell / 3, cell % 3));
        }
        return pattern;
    }

    /** The analytics events that the app logged under that name, each with its item. */
    static List<String> events(String name) {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            // Matches the name exactly or followed by a space, so asking for unlock does not pick
            // up unlock_fail; the lines are those the FirebaseAnalytics stub writes.
            if (item.msg.equals("event " + name) || item.msg.startsWith("event " + name + " ")) {
                events.add(item.msg);
            }
        }
        return events;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static void typePin(Activity activity, String pin) {
        int[] keys = {R.id.iv_0, R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4, R.id.iv_5, R.id.iv_6, R.id.iv_7, R.id.iv_8, R.id.iv_9};
        for (char digit : pin.toCharArray()) {
            // Each char picks its key by digit - '0', so '7' clicks R.id.iv_7; any other char
            // falls outside the array and throws.
            click(activity, keys[digit - '0']);
        }
    }
}
