/*
 * Starts the background services, then routes from the end listener of a zero-length fade. When
 * is_lock is true (the default), it checks usage-stats access, asking through PermissionDialog and
 * the settings screen if needed, and opens CreatePwdActivity once access is granted or there is no
 * screen to ask with. When is_lock is false, it opens GestureSelfUnlockActivity for this app's own
 * package. The splash stays open only if the PermissionDialog is never confirmed.
 */
package com.cyrovio.security.screenlock.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ImageView;

import com.cyrovio.security.screenlock.BaseActivity;
import com.cyrovio.security.screenlock.R;
import com.cyrovio.security.screenlock.service.LoadAppListService;
import com.cyrovio.security.screenlock.service.LockService;
import com.cyrovio.security.screenlock.common.DeviceUtils;
import com.cyrovio.security.screenlock.common.ToastHelper;

import org.quarivio.appslock.utils.PrefsHelper;
import org.quarivio.appslock.utils.WindowUtils;
import org.quarivio.appslock.widget.PermissionDialog;

public class SplashActivity extends BaseActivity {
    private ImageView splashImage;
    private ObjectAnimator fadeAnimator;
    private int launchState = 2;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        WindowUtils.setupWindow(getWindow(), true);
        splashImage = findViewById(R.id.img_splash);
    }

    @Override
    protected void initData() {
        startService(new Intent(this, LoadAppListService.class));
        if (PrefsHelper.getInstance().getBoolean("app_lock_state", false)){
            startService(new Intent(this, LockService.class));
        }

        // Duration 0 takes alpha from 0.5 to 1 at once; the next screen is chosen in the end
        // listener added below, not here.
        fadeAnimator = ObjectAnimator.ofFloat(splashImage, "alpha", 0.5f, 1);
        fadeAnimator.setDuration(0);
        fadeAnimator.start();

        fadeAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                boolean is_lock = PrefsHelper.getInstance().getBoolean("is_lock",true);
                if (is_lock) {
                    checkUsageAccess();
                } else {
                    Intent intent = new Intent(SplashActivity.this, GestureSelfUnlockActivity.class);
                    // Passes this app's own package as lock_package_name, plus a fixed lock_from
                    // value.
                    intent.putExtra("lock_package_name", "com.cyrovio.security.screenlock");
                    intent.putExtra("lock_from", "lock_from_lock_main_activity");
                    startActivity(intent);
                    SplashActivity.this.finish();
                    // Called right after finish so the fade pair replaces the default transition.
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        });
    }

    @Override
    protected void bindListeners() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.lock_activity_splash;
    }

    /**
     * The dialog appears only when access is missing and the settings screen exists; both other
     * cases open CreatePwdActivity directly.
     */
    private void checkUsageAccess() {
        if (!DeviceUtils.hasUsageStatsPermission(this)) {
            if (DeviceUtils.hasUsageAccessSettings(this)) {
                PermissionDialog dialog = new PermissionDialog(this);
                dialog.show();

                dialog.setOnConfirmListener(new PermissionDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                        // The result comes back to onActivityResult under usageRequestCode.
                        startActivityForResult(intent, usageRequestCode);

                    }
                });
            } else {
                // Turns the "1" that MainActivity writes after a grant into "12"; other values
                // stay as they are.
                if ("1".equals(PrefsHelper.getInstance().getString("special_path"))){
                    PrefsHelper.getInstance().putString("special_path","12");
                }
                openCreatePwd();
            }
        } else {
            if ("1".equals(PrefsHelper.getInstance().getString("special_path"))){
                PrefsHelper.getInstance().putString("special_path","12");
            }
            openCreatePwd();
        }
    }

    /**
     * Public and mutable; onActivityResult compares against its current value, 1 unless changed
     * elsewhere.
     */
    public static int usageRequestCode = 1;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == usageRequestCode) {
            if (DeviceUtils.hasUsageStatsPermission(this)) {
                openCreatePwd();
            } else {
                ToastHelper.showToast(getString(R.string.permission_denied));
                // Denied access ends the splash without opening another screen.
                finish();
            }
        }
    }

    private void openCreatePwd() {
        startActivity(new Intent(SplashActivity.this, CreatePwdActivity.class));
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only drops the reference; the animator is not cancelled here.
        fadeAnimator = null;
    }

}
