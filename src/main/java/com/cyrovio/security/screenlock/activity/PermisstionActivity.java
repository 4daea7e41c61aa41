/*
 * Opens the usage-access settings screen as soon as it is created (request 2) and logs a "request"
 * PermissionState event. It logs the real grant state when the user returns, and on a grant moves
 * on to SplashActivity and closes.
 */
package com.cyrovio.security.screenlock.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.cyrovio.security.screenlock.R;
import com.cyrovio.security.screenlock.analytics.EventLogger;
import com.cyrovio.security.screenlock.analytics.SettingKeys;
import com.cyrovio.security.screenlock.common.DeviceUtils;
import com.cyrovio.security.screenlock.common.ToastHelper;

public class PermisstionActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 2);
        EventLogger.logEventWithItem(getApplicationContext(), SettingKeys.PermissionState, "request" );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            boolean hasPermission = DeviceUtils.hasUsageStatsPermission(PermisstionActivity.this);
            EventLogger.logEventWithItem(getApplicationContext(), SettingKeys.PermissionState, hasPermission+"");

            if (hasPermission) {

                startActivity(new Intent(this, SplashActivity.class));
                finish();
            } else {
                // On denial only a toast appears; the activity stays open and does not ask again.
                ToastHelper.showToast(getString(R.string.permission_denied));
            }
        }
    }
}
