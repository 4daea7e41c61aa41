/*
 * Runs the app-lock list screen. It shows a loading dialog, starts LockInfoLoader and, when
 * onLocksLoaded calls back, fills two tabs (system and other apps) that share one lock-change
 * listener. The iv_back view and the back key route the user by two checks: whether the device has
 * a usage-access settings screen, and whether that access is granted. The outcome is a permission
 * dialog, CreatePwdActivity or finishing. A receiver registered in onResume and removed in onPause
 * reports locked apps on a home-key press, as the back key does.
 */
package com.cyrovio.security.screenlock.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrovio.security.screenlock.BaseActivity;
import com.cyrovio.security.screenlock.R;
import com.cyrovio.security.screenlock.ads.BannerAdView;
import com.cyrovio.security.screenlock.ads.InterstitialAdView;
import com.cyrovio.security.screenlock.analytics.CountLimiter;
import com.cyrovio.security.screenlock.analytics.EventLogger;
import com.cyrovio.security.screenlock.analytics.SettingKeys;
import com.cyrovio.security.screenlock.service.LoadAppListService;
import com.cyrovio.security.screenlock.service.LockService;
import com.cyrovio.security.screenlock.ui.dialog.SearchDialog;
import com.cyrovio.security.screenlock.ui.fragment.NonSystemAppListFragment;
import com.cyrovio.security.screenlock.ui.fragment.SystemAppListFragment;
import com.cyrovio.security.screenlock.common.DeviceUtils;
import com.cyrovio.security.screenlock.common.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import org.quarivio.appslock.base.IAppLockFragment;
import org.quarivio.appslock.bean.CommLockInfo;
import org.quarivio.appslock.manager.AppLockManager;
import org.quarivio.appslock.listener.LockListCallbacks;
import org.quarivio.appslock.loader.LockInfoLoader;
import org.quarivio.appslock.pager.TabPagerAdapter;
import org.quarivio.appslock.utils.PrefsHelper;
import org.quarivio.appslock.widget.PermissionDialog;
import org.cyvirix.lib.dialog.LoadingDialogFragment;

/**
 * Acts as its own LoadCallback, so the loader started in initViews reports back through
 * onLocksLoaded.
 */
public class MainActivity extends BaseActivity implements  View.OnClickListener,LockListCallbacks.LoadCallback{
    private ImageView settingsButton;
    private View searchView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView backButton;
    private View permissionBanner;
    private TextView lockCountText;
    private ImageView clearSearchButton;
    private SearchDialog searchDialog;
    private TabPagerAdapter pagerAdapter;
    /**
     * Holds the tab fragments in tab order; onLocksLoaded appends two entries on each call.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private LockInfoLoader lockInfoLoader;
    private List<String> tabTitles;
    /**
     * Reassigned by the iv_back path, onKeyDown and reportLockedApps; excludeDefaultApps uses
     * whichever instance was assigned last.
     */
    private AppLockManager lockInfoManager;
    /**
     * Set true again in bindListeners, logged once as true by onResume, then false for later
     * resumes.
     */
    private boolean isFirstResume = true;
    /**
     * Set when LockSettingActivity (request 5) returns, so the next onResume skips its
     * RecentListState event once.
     */
    private boolean returnedFromSettings = false;

    /**
     * Hidden from the start when LOCKPASSWORD is true, or later by the iv_delete button.
     */
    private FrameLayout ppLayout;
    private InterstitialAdView interstitialAdView;


    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Shown before the loader starts, so loadingDialog already exists when onLocksLoaded
        // dismisses it.
        showLoadingDialog();
        settingsButton = findViewById(R.id.btn_setting);
        searchView = findViewById(R.id.edit_search);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        backButton = findViewById(R.id.iv_back);
        permissionBanner = findViewById(R.id.rl_persission);
        lockCountText = findViewById(R.id.tv_number);
        clearSearchButton = findViewById(R.id.iv_delete);
        ppLayout = findViewById(R.id.fl_pp);
        if (PrefsHelper.getInstance().getBoolean("LOCKPASSWORD")) {
            ppLayout.setVisibility(View.GONE);
        }

        // Created only if absent, so a repeated initViews reuses the same loader.
        if (lockInfoLoader == null) {
            lockInfoLoader = new LockInfoLoader(this, this);
        }

        lockInfoLoader.startLoad(this);

        // Index 0 is system apps and index 1 other apps, matching the order onLocksLoaded adds the
        // fragments.
        tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.system_apps));
        tabTitles.add(getString(R.string.other_apps));
    }

    @Override
    protected void initData() {

        // LoadAppListService always starts; LockService starts only when app_lock_state is true
        // (default false).
        startService(new Intent(this, LoadAppListService.class));
        if (PrefsHelper.getInstance().getBoolean("app_lock_state", false)){
            startService(new Intent(this, LockService.class));
        }
        // Must exist before bindListeners runs, because that method attaches its dismiss listener.
        searchDialog = new SearchDialog(this);
        initAds();
    }

    /**
     * Loads the banner into ly_banner and preloads the interstitial, so it is ready before the
     * first unlock.
     */
    private void initAds() {
        FrameLayout bannerLayout = findViewById(R.id.ly_banner);
        BannerAdView bannerAdView = new BannerAdView(this,"ad_banner_rate",bannerLayout);
        bannerAdView.loadAd();
        // interstitialAdView is kept for onLockChanged, which shows it after an unlock.
        interstitialAdView = new InterstitialAdView(this,"ad_unlockapp_rate","ca-app-pub-0000000000000000/0000000000");
        interstitialAdView.loadAd();
    }

    @Override
    protected void bindListeners() {
        settingsButton.setOnClickListener(this);
        searchView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ppLayout.setVisibility(View.GONE);
            }
        });
        // Closing the search reopens this screen through a CLEAR_TOP intent, which drops any
        // activities stacked above it in the task.
        searchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MainActivity.this.searchDialog.dismiss();
                Intent intent = new Intent(MainActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        // Makes the next onResume log RecentListState as "true".
        isFirstResume = true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.lock_activity_main;
    }

    /**
     * The whole body sits in one try. Any exception stops the remaining steps and is only printed.
     */
    @Override
    public void onLocksLoaded(List<CommLockInfo> list) {
        try {
            for (CommLockInfo entity : list) {
                entity.isSysApp();
            }

            // One listener serves both tabs. Each toggle rereads lock_faviter_num into tv_number,
            // and a false value also shows the interstitial.
            IAppLockFragment.OnLockChangedListener lockChangedListener= new IAppLockFragment.OnLockChangedListener(){

                @Override
                public void onLockChanged(boolean locked) {

                    Integer lockCount = PrefsHelper.getInstance().getInteger("lock_faviter_num");
                    lockCountText.setText(String.valueOf(lockCount));
                    if (!locked){
                        interstitialAdView.showAd();
                    }

                }
            };

            // Both fragments receive the same full list of entries.
            SystemAppListFragment sysFrag = SystemAppListFragment.newInstance(list);
            sysFrag.setOnLockChangedListener(lockChangedListener);
            NonSystemAppListFragment nonSysFrag = NonSystemAppListFragment.newInstance(list);
            nonSysFrag.setOnLockChangedListener(lockChangedListener);

            // Added in the same order as tabTitles.
            fragments.add(sysFrag);
            fragments.add(nonSysFrag);

            // The adapter is built once; later calls reuse it and only attach it to the pager
            // again.
            if (pagerAdapter == null) {
                pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
            }

            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);

            // Needs loadingDialog set by showLoadingDialog. If it is null, the exception goes to
            // the catch, and the banner and count below are not updated.
            this.loadingDialog.dismiss();



            Integer lockCount = PrefsHelper.getInstance().getInteger("lock_faviter_num");
            // is_lock defaults to true, so the rl_persission banner shows unless false was stored;
            // nothing here hides it again.
            boolean is_lock = PrefsHelper.getInstance().getBoolean("is_lock",true);
            if (is_lock){
                permissionBanner.setVisibility(View.VISIBLE);
            }
            lockCountText.setText(String.valueOf(lockCount));
        }catch (Exception e ){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume and unregistered in onPause, so home-key reports only arrive
        // while this screen is in front.
        registerHomeKeyReceiver();
        // A return from LockSettingActivity clears the flag and skips the logging below this one
        // time.
        if (returnedFromSettings){
            returnedFromSettings = false;
            return;
        }
        // Logs "true" on the first resume after bindListeners and "false" on later ones.
        EventLogger.logEventWithItem(getApplicationContext(), SettingKeys.RecentListState, isFirstResume + "");
        if (isFirstResume) {

            isFirstResume = false;
        }
    }

    @Override
    public void onClick(View v) {
        // Read once per click and captured by the dialog listeners below, so they act on the value
        // at click time.
        boolean is_lock = PrefsHelper.getInstance().getBoolean("is_lock",true);
        int id = v.getId();
        if (id == R.id.btn_setting) {
            EventLogger.logEvent(this, SettingKeys.SettingBtnMain);
            Intent intent = new Intent(this, LockSettingActivity.class);
            // Request code 5 is what makes onActivityResult set returnedFromSettings.
            startActivityForResult(intent,5);
        } else if (id == R.id.edit_search) {
            searchDialog.show();
        } else if (id == R.id.iv_back) {
            // Mirrors the back-key routing in onKeyDown, but reports no locked apps and gives its
            // confirm handler its own routing.
            lockInfoManager = new AppLockManager(this);
            // Outer check: the device offers a usage-access settings screen. Inner check: access
            // is not yet granted.
            if (DeviceUtils.hasUsageAccessSettings(this)) {
                if (!DeviceUtils.hasUsageStatsPermission(MainActivity.this)) {
                    // The listeners are attached after show(); they still apply to the later
                    // confirm and dismiss.
                    final PermissionDialog permissionDialog = new PermissionDialog(this);
                    permissionDialog.show();
                    permissionDialog.setOnConfirmListener(new PermissionDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Confirm re-tests both conditions. If access is now granted, it opens
                            // CreatePwdActivity or finishes, by is_lock. If access is still
                            // missing, it opens usage-access settings with request 2, which
                            // onActivityResult handles.
                            if (DeviceUtils.hasUsageAccessSettings(MainActivity.this)) {

                                if (DeviceUtils.hasUsageStatsPermission(MainActivity.this)) {
                                    if (is_lock) {
                                        Intent intent = new Intent(MainActivity.this, CreatePwdActivity.class);
                                        MainActivity.this.startActivity(intent);
                                    }else{
                                        finish();
                                    }
                                }else{
                                    Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                                    startActivityForResult(intent, 2);
                                    EventLogger.logEventWithItem(getApplicationContext(), SettingKeys.PermissionState, "request");
                                }
                            }else{
                                // Without the settings screen the dialog is dismissed here, which
                                // also fires the dismiss listener below.
                                if (is_lock) {
                                    Intent intent = new Intent(MainActivity.this, CreatePwdActivity.class);
                                    startActivity(intent);
                                    permissionDialog.dismiss();
                                } else {
                                    permissionDialog.dismiss();
                                    finish();
                                }
                            }
                        }
                    });

                    // Every dismissal, including those made in onConfirm, leads on to this overlay
                    // check.
                    permissionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                            // Below Android 6 the help overlay is shown directly. From 6 on it is
                            // shown only when canDrawOverlays already holds; otherwise the overlay
                            // settings screen opens.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(MainActivity.this)) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                                MainActivity.this.startActivity(intent);
                            } else {
                                // The dialog is built on the application context, which has no
                                // window token. It therefore needs the overlay window type set
                                // below before show() (TYPE_APPLICATION_OVERLAY from Android 8,
                                // TYPE_SYSTEM_ALERT before), or show() fails with a bad-token error.
                                Dialog findDialog = new Dialog(MainActivity.this.getApplicationContext());

                                View view = View.inflate(MainActivity.this.getApplicationContext(), R.layout.lock_dialog_permission_find, null);

                                ViewGroup contentView = (ViewGroup) findDialog.getWindow().getDecorView();
                                contentView.removeAllViews();
                                contentView.addView(view);

                                findDialog.setCanceledOnTouchOutside(true);
                                findDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                findDialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                                findDialog.show();

                                // Tapping iv_bg closes the overlay; setCanceledOnTouchOutside also
                                // closes it on an outside touch.
                                view.findViewById(R.id.iv_bg).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        findDialog.dismiss();
                                    }
                                });
                            }
                        }
                    });
                } else {
                    // Access is already granted, so the screen just finishes, without the is_lock
                    // routing used elsewhere.
                    finish();
                }
            } else {
                //判断是否加密  加密--》createPwdActivitye 不加密--》finish();
                if (is_lock) {
                    Intent intent = new Intent(this, CreatePwdActivity.class);
                    startActivity(intent);

                } else {
                    // When no lock is set, five fixed packages are excluded before finishing.
                    excludeDefaultApps();
                    finish();
                }
            }
        }
            else {
            // Any other clicked id takes the same is_lock routing as the no-settings-screen case.
            if (is_lock) {
                Intent intent = new Intent(this, CreatePwdActivity.class);
                startActivity(intent);

            } else {
                excludeDefaultApps();
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BACK is always consumed (returns true), so the default back handling never runs and the
        // screen closes only through the finish calls below.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Runs before any routing; the CountLimiter check inside may make it a no-op.
            reportLockedApps();
            lockInfoManager = new AppLockManager(this);
            boolean is_lock = PrefsHelper.getInstance().getBoolean("is_lock",true);
            if (DeviceUtils.hasUsageAccessSettings(this)) {
                if (!DeviceUtils.hasUsageStatsPermission(MainActivity.this)) {
                    final PermissionDialog permissionDialog = new PermissionDialog(this);
                    permissionDialog.show();
                    permissionDialog.setOnConfirmListener(new PermissionDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Unlike onClick's handler, this one does not re-check the grant. It
                            // opens usage-access settings with request 2 if the screen exists, and
                            // dismisses the dialog either way.
                            if (DeviceUtils.hasUsageAccessSettings(MainActivity.this)) {
                                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                                startActivityForResult(intent, 2);
                                EventLogger.logEventWithItem(getApplicationContext(), SettingKeys.PermissionState, "request");
                                permissionDialog.dismiss();
                            }else{
                                permissionDialog.dismiss();
                            }
                        }
                    });

                    permissionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(MainActivity.this)) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                                MainActivity.this.startActivity(intent);
                            } else {
                                // Application context with no window token: the overlay window
                                // type set below is what lets show() work.
                                Dialog findDialog = new Dialog(MainActivity.this.getApplicationContext());

                                View view = View.inflate(MainActivity.this.getApplicationContext(), R.layout.lock_dialog_permission_find, null);

                                ViewGroup contentView = (ViewGroup) findDialog.getWindow().getDecorView();
                                contentView.removeAllViews();
                                contentView.addView(view);

                                findDialog.setCanceledOnTouchOutside(true);
                                findDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                findDialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                                findDialog.show();

                                view.findViewById(R.id.iv_bg).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        findDialog.dismiss();
                                    }
                                });
                            }
                        }
                    });
                }else{
                    // Access is granted, so CreatePwdActivity opens when is_lock is true, and the
                    // screen finishes in both cases.
                    if (is_lock) {
                        Intent intent = new Intent(this, CreatePwdActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        finish();
                    }
                }
            }else{
                if (is_lock) {
                    Intent intent = new Intent(this, CreatePwdActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Passes five fixed package names to excludeApp on the current lockInfoManager, so that field
     * must already be assigned, as the iv_back path does at its start.
     */
    private void excludeDefaultApps() {
        lockInfoManager.excludeApp("com.android.contacts");
        lockInfoManager.excludeApp("com.android.mms");
        lockInfoManager.excludeApp("com.twitter.android");
        lockInfoManager.excludeApp("com.google.android.youtube");
        lockInfoManager.excludeApp("com.facebook.orca");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            boolean hasPermission = DeviceUtils.hasUsageStatsPermission(MainActivity.this);
            EventLogger.logEventWithItem(getApplicationContext(), SettingKeys.PermissionState, hasPermission + "");
            if (hasPermission) {
                // Sets special_path to "1" only while it equals the empty string;
                // SplashActivity.checkUsageAccess later changes "1" to "12".
                if ("".equals(PrefsHelper.getInstance().getString("special_path"))){
                    PrefsHelper.getInstance().putString("special_path","1");
                }
                // With access granted, the flow restarts at SplashActivity, which routes onward by
                // is_lock.
                startActivity(new Intent(this, SplashActivity.class));
                finish();
            } else {
                ToastHelper.showToast(getString(R.string.permission_denied));
                // On denial it shows a toast, reopens MainActivity with CLEAR_TOP and finishes
                // this instance.
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
        else if (requestCode == 5){
            returnedFromSettings = true;
        }
    }

    /**
     * Replaces any earlier dialog by removing the old fragment in a back-stack transaction, then
     * shows a fresh one under the tag "process". Exceptions are swallowed, which can leave
     * loadingDialog null.
     */
    protected void showLoadingDialog() {
        try {
            if (loadingDialog != null) {
                FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
                transaction.remove(this.loadingDialog);
                transaction.addToBackStack(null);
                transaction.commit();
                loadingDialog = null;
            }

            if (loadingDialog == null) {
                loadingDialog = new LoadingDialogFragment();
                Bundle args = new Bundle();
                args.putString("text", "Loading \u2026......");
                loadingDialog.setArguments(args);
            }

            loadingDialog.show(this.getSupportFragmentManager(), "process");
        } catch (Exception ignored) {
        }

    }

    /**
     * Set by showLoadingDialog and dismissed in onLocksLoaded.
     */
    protected LoadingDialogFragment loadingDialog;

    @Override
    protected void onPause() {
        super.onPause();
        // The field is never cleared, so after the first resume this runs on each pause; the catch
        // absorbs a failed unregister.
        if (homeKeyReceiver != null) {
            try {
                unregisterReceiver(homeKeyReceiver);
            }catch (Exception e ){
                e.printStackTrace();
            }

        }
    }

    private MainActivity.HomeKeyReceiver homeKeyReceiver = null;
    private void registerHomeKeyReceiver() {
        // Each resume stores a new receiver; the previous one was unregistered in onPause.
        homeKeyReceiver = new MainActivity.HomeKeyReceiver();
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeKeyReceiver, homeFilter);
    }


    /**
     * An inner, non-static class, so it can call reportLockedApps on the enclosing activity.
     */
    public class HomeKeyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){
                // This broadcast has several causes; only the reason "homekey" triggers a report.
                String reason = intent.getStringExtra("reason");
                if (TextUtils.equals(reason, "homekey")) {//表示按了home键,程序到了后台
                    reportLockedApps();
                }
            }
        }
    }

    /**
     * Does nothing once CountLimiter.isLimitReached holds for InfoConfig. Otherwise it logs each
     * locked package, then the count, then marks the report done. Example: 3 locked of 20 listed
     * apps gives three ExitAppLockAppState events and ExitAppLockAppCount "3".
     */
    private void reportLockedApps() {

        if (CountLimiter.isLimitReached(getApplicationContext(), new CountLimiter.InfoConfig())){
            return;
        }

        // Overwrites the shared lockInfoManager field with a fresh manager.
        lockInfoManager = new AppLockManager(MainActivity.this);
        List<CommLockInfo> commLockInfoList = lockInfoManager.getAllLockInfos();
        List<CommLockInfo> lockedInfos =new ArrayList<>();
        for (CommLockInfo commLockInfo:commLockInfoList) {
            if (commLockInfo.isLocked()){//判断是否是加密的
                lockedInfos.add(commLockInfo);
                String packageName = commLockInfo.getPackageName();
                //上报加密app包名
                EventLogger.logEventWithItem(getApplicationContext(), SettingKeys.ExitAppLockAppState, packageName);


            }
        }
        //上报加密app数量
        EventLogger.logEventWithItem(getApplicationContext(), SettingKeys.ExitAppLockAppCount, lockedInfos.size()+"");

        //save has reported info
        CountLimiter.recordAttempt(getApplicationContext(), new CountLimiter.InfoConfig());

    }

    /**
     * The same two checks choose the screen. If the settings screen exists and access is missing,
     * it starts LockService and opens MainActivity; if access is granted, SplashActivity. Without
     * the screen, is_lock true opens MainActivity, otherwise SplashActivity.
     */
    public static void start(Context context) {

        boolean is_lock = PrefsHelper.getInstance().getBoolean("is_lock",true);
        if (DeviceUtils.hasUsageAccessSettings(context)) {
            if (!DeviceUtils.hasUsageStatsPermission(context)) {
                context.startService(new Intent(context, LockService.class));
                context.startActivity(new Intent(context, MainActivity.class));
            } else {
                context.startActivity(new Intent(context, SplashActivity.class));
            }
        }else{
            if (is_lock) {
                context.startActivity(new Intent(context, MainActivity.class));

            } else {
                context.startActivity(new Intent(context, SplashActivity.class));
            }
        }
    }
}
