/*
 * Robolectric tests of the main app-list screen. setUp installs Mail, Maps and Phone, runs the
 * list-loading service, then locks Mail in AppLockManager, so every test starts with one locked
 * app. mainScreen waits until the locked count is shown before a test reads rows. Helpers find a
 * tab's RecyclerView and read or tap its rows by app name. The tests cover the split into tabs
 * with the count, toggling locks under the interstitial cap, the banner, the search dialog, and
 * the limit on exit reports.
 */
package com.cyrovio.security.screenlock;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyrovio.security.screenlock.activity.MainActivity;
import com.cyrovio.security.screenlock.analytics.CountLimiter;
import com.cyrovio.security.screenlock.analytics.SettingKeys;
import com.cyrovio.security.screenlock.config.RemoteConfigManager;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.cyvirix.lib.prefs.PreferenceStore;
import org.quarivio.appslock.manager.AppLockManager;
import org.quarivio.appslock.utils.PrefsHelper;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.cyrovio.security.screenlock.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppListTest {

    private AppLockManager store;

    @Before
    public void setUp() {
        RemoteConfigManager.getInstance(app()).initRemoteConfig();
        installApp("com.example.mail", "Mail", false);
        installApp("com.example.maps", "Maps", false);
        // The tests expect Phone, the one app installed with true, on the "System apps" tab and
        // never on "Other apps".
        installApp("com.android.dialer", "Phone", true);
        runLoadAppListService();
        // lockApp only updates an existing row, so the loading service must have put Mail into the
        // store before this.
        store = new AppLockManager(app());
        store.lockApp("com.example.mail");
    }

    private MainActivity mainScreen() throws InterruptedException {
        final MainActivity activity = start(MainActivity.class, null);
        // The count text is filled only after the list has loaded. The extra idle lets the
        // RecyclerViews lay out their rows before they are read.
        waitFor(() -> ((TextView) activity.findViewById(R.id.tv_number)).length() > 0);
        idle(100);
        return activity;
    }

    private static RecyclerView tab(MainActivity activity, int position) {
        // Reaches into the fragment of the given page. By the titles asserted below, page 0 is
        // system apps and page 1 is other apps.
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter();
        return (RecyclerView) adapter.getItem(position).getView().findViewById(R.id.recycler_view);
    }

    private static List<String> rows(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Only rows attached as children are read, so this lists what is laid out on screen, not
        // every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_app_name)).getText().toString());
        }
        return names;
    }

    private static void tapRow(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_app_name)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        // Failing here, rather than doing nothing, keeps a missing or misnamed row from letting a
        // test pass.
        fail(name + " is not listed");
    }

    private static String count(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_number)).getText().toString();
    }

    @Test
    public void appListSplitsSystemAndOtherAppsAndCountsTheLockedOnes() throws InterruptedException {
        // Gone is in the store and locked but not installed. The asserts expect it neither listed
        // nor counted, so the count stays 1, for Mail alone.
        store.addApp("com.example.gone", "Gone");
        store.lockApp("com.example.gone");
        MainActivity activity = mainScreen();

        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals("System apps", pager.getAdapter().getPageTitle(0));
        assertEquals("Other apps", pager.getAdapter().getPageTitle(1));
        assertEquals(Arrays.asList("Phone"), rows(tab(activity, 0)));
        List<String> others = rows(tab(activity, 1));
        assertTrue(others.containsAll(Arrays.asList("Mail", "Maps")));
        assertFalse(others.contains("Phone") || others.contains("Gone"));
        assertEquals("1", count(activity));
        // The shown count is also saved under lock_faviter_num. getInteger returns null for a key
        // never written, so this checks that the write happened and that it holds 1.
        assertEquals(Integer.valueOf(1), PrefsHelper.getInstance().getInteger("lock_faviter_num"));
    }

    @Test
    public void lockingAndUnlockingARowUpdatesStoreAndCountAndUnlockShowsOneInterstitial() throws InterruptedException {
        MainActivity activity = mainScreen();
        RecyclerView others = tab(activity, 1);

        // Tapping unlocked Maps locks it in the store, raises the count from 1 to 2 and logs one
        // AppListLockClickState event.
        tapRow(others, "Maps");
        assertTrue(store.getLockInfo("com.example.maps").isLocked());
        assertEquals("2", count(activity));
        assertEquals(1, events(SettingKeys.AppListLockClickState).size());

        // Tapping locked Mail unlocks it and the count drops back to 1. After 400 ms of idling,
        // exactly one interstitial has opened and the unlock-app count limit is reached.
        tapRow(others, "Mail");
        assertFalse(store.getLockInfo("com.example.mail").isLocked());
        assertEquals("1", count(activity));
        idle(400);
        assertEquals(1, ShadowLog.getLogsForTag("AdMobInterstitial").stream().filter(l -> l.msg.startsWith("onAdOpened")).count());
        assertTrue(CountLimiter.isLimitReached(app(), new CountLimiter.UnlockAppConfig()));

        // Unlocking Maps as well, now past the limit, opens no further interstitial, so the opened
        // count stays at 1.
        tapRow(others, "Maps");
        idle(400);
        assertEquals(1, ShadowLog.getLogsForTag("AdMobInterstitial").stream().filter(l -> l.msg.startsWith("onAdOpened")).count());
    }

    @Test
    public void bannerIsPlacedInItsContainer() throws InterruptedException {
        FrameLayout banner = mainScreen().findViewById(R.id.ly_banner);
        // The banner container holds exactly one child, and it is an AdView.
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }

    @Test
    public void searchListsMatchingNamesInAnyCaseAndClosingReturnsToTheMainScreen() throws InterruptedException {
        MainActivity activity = mainScreen();
        click(activity, R.id.edit_search);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText input = dialog.findViewById(R.id.edit_search);
        final RecyclerView list = dialog.findViewById(R.id.recycler_view);

        // "MA" matches Mail and Maps but not Phone, which shows the search ignores case. "ph"
        // narrows the list to Phone alone.
        input.setText("MA");
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        input.setText("ph");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        idle(100);
        assertEquals(Arrays.asList("Phone"), rows(list));
        // Clearing the text empties the list at once, with no wait, instead of listing every app.
        input.setText("");
        assertEquals(0, list.getAdapter().getItemCount());

        // Clearing earlier starts makes sure the activity read below is the one started by the
        // back button.
        shadowOf(activity).clearNextStartedActivities();
        dialog.findViewById(R.id.btn_back).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The back button closes the dialog and starts MainActivity again with
        // FLAG_ACTIVITY_CLEAR_TOP set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void exitReportLogsLockedAppsAtMostTwiceInTwoHours() throws InterruptedException {
        MainActivity activity = mainScreen();
        // A back press reports each locked package, here only com.example.mail, and the number of
        // locked apps, 1.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Arrays.asList("event " + SettingKeys.ExitAppLockAppState + " item_name=com.example.mail"), events(SettingKeys.ExitAppLockAppState));
        assertEquals(Arrays.asList("event " + SettingKeys.ExitAppLockAppCount + " item_name=1"), events(SettingKeys.ExitAppLockAppCount));

        // The home-key broadcast, ACTION_CLOSE_SYSTEM_DIALOGS with reason homekey, makes the
        // second report. The next back press falls within the window and adds nothing, since the
        // cap is two.
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle(0);
        assertEquals(2, events(SettingKeys.ExitAppLockAppCount).size());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2, events(SettingKeys.ExitAppLockAppCount).size());

        // two hours on from the first report
        PreferenceStore.setValue(app(), "config_info", "max_count_daytime", "" + (System.currentTimeMillis() - 2 * 60 * 60 * 1000 - 1000));
        // With the stored window start moved back 2 h 1 s, the window has passed and a third
        // report is logged.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(3, events(SettingKeys.ExitAppLockAppCount).size());
    }
}
