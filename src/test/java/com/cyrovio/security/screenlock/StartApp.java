/*
 * Runs the start-up chain stage by stage, taking each next step from what Robolectric recorded.
 * After the application, after the launcher and after the next screen, any services queued so far
 * are built and started. The next screen is rebuilt from the exact intent the launcher started,
 * and the output is printed text rather than assertions.
 */
package com.cyrovio.security.screenlock;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrovio.security.screenlock.activity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does, with Robolectric as the host: the application, the services it
 * asks for, LauncherActivity and, after its 2 s hand-over, the next screen. Prints each screen and
 * its texts, then the analytics events logged. Not a test: run it with `mvn -B -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Services the application queued while being created start before any screen is built.
        startRequestedServices(app);
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        print(launcher);
        // 2100 ms covers the launcher's 2 s hand-over, and the screen it starts is then read from
        // its queue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        startRequestedServices(launcher);
        // The recorded class name is resolved and built with the same intent, so any extras reach
        // the next screen.
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, next).setup().get();
        // Forty rounds of 50 ms real sleep followed by a main-looper idle give about 2 s for work
        // from other threads to post back and run.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        startRequestedServices(activity);
        print(activity);
        // Analytics events are read back from the log entries under that tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            System.out.println("analytics: " + item.msg);
        }
    }

    private static void startRequestedServices(android.content.Context context) throws Exception {
        ShadowApplication shadow = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        // The loop repeats until the queue is empty, so a service that queues another while
        // starting has it started too.
        while ((intent = shadow.getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
            System.out.println("service started: " + type.getSimpleName());
        }
    }

    private static void print(Activity activity) {
        System.out.println("screen: " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // Hidden views and everything beneath them are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are skipped so only visible text is printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
