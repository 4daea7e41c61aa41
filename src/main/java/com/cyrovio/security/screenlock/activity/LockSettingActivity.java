/*
 * Settings screen for the app lock that loads stored preferences into its views in initData and,
 * on each click, flips or rewrites those preferences through PrefsHelper while updating the
 * matching label. The compat switch starts or stops LockService, and turning it off first asks for
 * confirmation in a dialog. The relock delay is chosen in TimeSelectDialog, and the result comes
 * back as an "on_item_click_action" broadcast to ItemClickReceiver, which is registered in
 * initData and unregistered in onDestroy. Password setup goes through usage-access and overlay
 * permission checks, and onActivityResult tells its two requests apart by the codes 3 and 4.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrovio.security.screenlock.BaseActivity;
import com.cyrovio.security.screenlock.R;
import com.cyrovio.security.screenlock.analytics.EventLogger;
import com.cyrovio.security.screenlock.analytics.SettingKeys;
import com.cyrovio.security.screenlock.common.DeviceUtils;
import com.cyrovio.security.screenlock.common.ToastHelper;
import com.cyrovio.security.screenlock.service.LockService;
import com.cyrovio.security.screenlock.ui.dialog.TimeSelectDialog;
import org.quarivio.appslock.bean.LockRecord;
import org.quarivio.appslock.utils.PrefsHelper;
import org.quarivio.appslock.widget.PermissionDialog;

/**
 * Acts as the click listener for every row wired in initListeners and as the dismiss listener of
 * lockTimeDialog.
 */
public class LockSettingActivity extends BaseActivity implements DialogInterface.OnDismissListener,View.OnClickListener{
    private View passwordLayout;
    private View topLayout;
    private View pinDangerView;
    private View changePwdView;
    private TextView lockTimeText;
    private TextView pathStateText;
    private TextView tipText;
    private TextView lockScreenText;
    private TextView takePicText;

    private View lockWhenLayout;
    private View lockScreenLayout;
    private RelativeLayout takePicLayout;
    private CheckBox compatSwitch,showPathBox;
    private CheckBox showNewAppBox;
    private TimeSelectDialog lockTimeDialog;
    private ItemClickReceiver itemReceiver;
    /**
     * A new dialog is built each time the switch is turned off, and this field lets the inner
     * click handlers reach the instance currently showing.
     */
    private Dialog lockOffDialog;
    /**
     * Holds the relock choice while the relock dialog is open. It is reloaded from
     * "lock_auto_screen" every time the dialog opens and written back only when tv_open is
     * pressed, so tv_cancel leaves the stored preference untouched.
     */
    private boolean autoScreenLock = false;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        changePwdView = findViewById(R.id.btn_change_pwd);
        lockTimeText = findViewById(R.id.lock_time);
        compatSwitch = findViewById(R.id.switch_compat);
        lockWhenLayout = findViewById(R.id.lock_when);
        lockScreenLayout = findViewById(R.id.lock_screen);
        takePicLayout = findViewById(R.id.lock_take_pic);
        showPathBox = findViewById(R.id.is_show_path);
        showNewAppBox = findViewById(R.id.is_show_newapp);
        pathStateText = findViewById(R.id.lock_path_state);
        // A missing "lock_is_hide_line" key counts as false, so a fresh install shows
        // Path_has_displayed; the is_show_path click keeps this label in step afterwards.
        pathStateText.setText(getString(PrefsHelper.getInstance().getBoolean("lock_is_hide_line", false) ? R.string.Path_has_hidden : R.string.Path_has_displayed));
        tipText = findViewById(R.id.lock_tip);
        lockScreenText = findViewById(R.id.lock_screen_switch);
        takePicText = findViewById(R.id.lock_take_pic_switch);
        topLayout = findViewById(R.id.top_layout);
        passwordLayout = findViewById(R.id.lock_password);
        pinDangerView = findViewById(R.id.pin_danger);
    }

    @Override
    protected void initData() {
        itemReceiver = new ItemClickReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("on_item_click_action");
        // The flags argument of registerReceiver exists from API 33. RECEIVER_NOT_EXPORTED
        // restricts delivery to broadcasts sent from within this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(itemReceiver,filter,Context.RECEIVER_NOT_EXPORTED);
        }else {
            registerReceiver(itemReceiver,filter);
        }
        // Built once and reused; each lock_when click sets the selected time before showing it
        // again.
        lockTimeDialog = new TimeSelectDialog(this,"");
        lockTimeDialog.setOnDismissListener(this);
        boolean state = PrefsHelper.getInstance().getBoolean("app_lock_state");
        compatSwitch.setChecked(state);
        boolean auto = PrefsHelper.getInstance().getBoolean("lock_auto_screen", false);
        lockScreenText.setText(getString(auto ? R.string.lock_relock_type_screen : R.string.lock_relock_type_quit));
        boolean takePic = PrefsHelper.getInstance().getBoolean("AutoRecordPic", false);
        takePicText.setText(getString(takePic ? R.string.on : R.string.off));
        // With no stored title the label falls back to the "immediately" string. ItemClickReceiver
        // writes this key once an option is picked.
        lockTimeText.setText(PrefsHelper.getInstance().getString("lock_apart_title", getString(R.string.immediately)));
        boolean isShow = PrefsHelper.getInstance().getBoolean("lock_is_new_app", true);
        showNewAppBox.setChecked(isShow);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the hardware back key returns a result (RESULT_OK, with "fromsetting" = "yes").
        // btn_back finishes without setting one.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent in = new Intent();
            in.putExtra("fromsetting","yes");
            setResult(RESULT_OK,in);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initListeners() {
        changePwdView.setOnClickListener(this);
        lockWhenLayout.setOnClickListener(this);
        lockScreenLayout.setOnClickListener(this);
        showPathBox.setOnClickListener(this);
        showNewAppBox.setOnClickListener(this);
        takePicLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        compatSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The new state is logged and stored before any dialog appears, so turning the
                // switch off writes false straight away. If the user then backs out,
                // setChecked(true) runs this listener again with true, which stores true, shows
                // has_turned_on and calls startService once more.
                String str = isChecked ? "on" : "off";
                EventLogger.logEventWithItem(getApplicationContext(),SettingKeys.SettingEnableLockState,str);
                PrefsHelper.getInstance().putBoolean("app_lock_state", isChecked);
                final Intent in = new Intent(LockSettingActivity.this,LockService.class);
                if (isChecked) {
                    tipText.setText(getString(R.string.has_turned_on));
                    LockSettingActivity.this.startService(in);
                }else {
                    // The service keeps running while this dialog is open; only tv_open below
                    // stops it.
                    lockOffDialog = new Dialog(LockSettingActivity.this);

                    View root = View.inflate(LockSettingActivity.this, R.layout.lock_dialog_lockoff_tip,null);
                    // Clearing the decor view and adding the inflated layout makes the dialog show
                    // only that layout over a transparent background, without the default frame.
                    lockOffDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    ViewGroup contentView = (ViewGroup)lockOffDialog.getWindow().getDecorView();
                    contentView.removeAllViews();
                    contentView.addView(root);
                    lockOffDialog.setCanceledOnTouchOutside(false);
                    lockOffDialog.setOnKeyListener(null);
                    // Back cancels the dialog; that counts as cancel and turns the switch back on.
                    lockOffDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            compatSwitch.setChecked(true);
                        }
                    });
                    lockOffDialog.show();

                    // The listeners are attached after show(), which works because clicks can only
                    // arrive afterwards.
                    root.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismissing does not fire the cancel listener, so the switch is
                            // restored explicitly here. That re-enters onCheckedChanged with true,
                            // logging "on", storing true and starting LockService.
                            lockOffDialog.dismiss();
                            compatSwitch.setChecked(true);
                        }
                    });
                    root.findViewById(R.id.tv_open).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            lockOffDialog.dismiss();
                            tipText.setText(getString(R.string.has_closed));
                            // Stops the service with the same intent built before the branch,
                            // which the inner class captures because it is final.
                            LockSettingActivity.this.stopService(in);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean isPinSet = PrefsHelper.getInstance().getBoolean("LOCKPASSWORD", false);
        if (isPinSet) {
            if (pinDangerView.getVisibility() != View.INVISIBLE) {
                pinDangerView.setVisibility(View.INVISIBLE);
            }
        }else {
            if (pinDangerView.getVisibility() != View.VISIBLE) {
                pinDangerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 3 comes from btn_change_pwd. Clearing "is_lock" makes
        // openPasswordSetup open CreateLockPassWordActivity from then on.
        if (resultCode == RESULT_OK && requestCode == 3) {
            PrefsHelper.getInstance().putBoolean("is_lock",false);
            ToastHelper.showToast(getString(R.string.password_reset_successful));
        }
        // Request 4 comes from the usage access settings screen. Its result code is ignored and
        // the permission is queried again instead; once granted, setup opens as is_lock says.
        if (requestCode == 4) {
            if (DeviceUtils.hasUsageStatsPermission(this)) {
                openPasswordSetup();
            }else {
                ToastHelper.showToast(getString(R.string.permission_denied));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_change_pwd:
                // The result comes back to onActivityResult under request code 3.
                startActivityForResult(new Intent(LockSettingActivity.this,GestureCreateActivity.class),3);
                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                break;
            case R.id.lock_when:
                // Passes the stored title so the dialog can mark the current choice. The new pick
                // arrives later through ItemClickReceiver rather than as a return value.
                String title = PrefsHelper.getInstance().getString("lock_apart_title","");
                lockTimeDialog.setSelectedTime(title);
                lockTimeDialog.show();
                break;
            case R.id.is_show_path:
                // The event item names the new state. For example, a stored true (hidden) logs
                // "display" and then stores false. The checkbox's own checked state is never read;
                // only the stored flag decides.
                boolean hide = PrefsHelper.getInstance().getBoolean("lock_is_hide_line", false);
                String show = hide ? "display" : "hiden";
                EventLogger.logEventWithItem(getApplicationContext(),SettingKeys.SettingHideTrackState,show);
                if (hide) {
                    PrefsHelper.getInstance().putBoolean("lock_is_hide_line", false);
                    pathStateText.setText(getString(R.string.Path_has_displayed));
                }else {
                    PrefsHelper.getInstance().putBoolean("lock_is_hide_line", true);
                    pathStateText.setText(getString(R.string.Path_has_hidden));
                }
                break;
            case R.id.is_show_newapp:
                // Flips the stored flag, which defaults to true. The checkbox toggles itself on
                // click, so the two stay in step because initData set the box from this same key.
                boolean show_newapp = PrefsHelper.getInstance().getBoolean("lock_is_new_app", true);
                if (show_newapp) {
                    PrefsHelper.getInstance().putBoolean("lock_is_new_app", false);
                }else {
                    PrefsHelper.getInstance().putBoolean("lock_is_new_app", true);
                }
                break;
            case R.id.lock_screen:
                EventLogger.logEvent(this,SettingKeys.SettingRelockBtnMain);
                final Dialog dialog = new Dialog(this);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                View rootView = View.inflate(this,R.layout.lock_dialog_locktype_tip,null);
                ViewGroup contentView = (ViewGroup) dialog.getWindow().getDecorView();
                contentView.removeAllViews();
                contentView.addView(rootView);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnKeyListener(null);
                dialog.show();
                final ImageView quitIcon = rootView.findViewById(R.id.iv_quit_app);
                final ImageView screenIcon = rootView.findViewById(R.id.iv_screen);
                // Reading the preference again each time discards any unconfirmed choice left from
                // an earlier cancelled dialog, and it also resets the row label to the stored
                // value.
                autoScreenLock = PrefsHelper.getInstance().getBoolean("lock_auto_screen", false);
                if (autoScreenLock) {
                    screenIcon.setImageResource(R.drawable.lock_check_on);
                    quitIcon.setImageResource(R.drawable.lock_check_off);
                    lockScreenText.setText(getString(R.string.lock_relock_type_screen));
                }else {
                    screenIcon.setImageResource(R.drawable.lock_check_off);
                    quitIcon.setImageResource(R.drawable.lock_check_on);
                    lockScreenText.setText(getString(R.string.lock_relock_type_quit));
                }
                LinearLayout llQuitApp = rootView.findViewById(R.id.ll_quit_app);
                LinearLayout llOffScreen = rootView.findViewById(R.id.ll_off_screen);
                // Picking an option only moves the check icons and the pending field; nothing is
                // saved until tv_open.
                llQuitApp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        screenIcon.setImageResource(R.drawable.lock_check_off);
                        quitIcon.setImageResource(R.drawable.lock_check_on);
                        autoScreenLock = false;
                    }
                });
                llOffScreen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        screenIcon.setImageResource(R.drawable.lock_check_on);
                        quitIcon.setImageResource(R.drawable.lock_check_off);
                        autoScreenLock = true;
                    }
                });
                rootView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                rootView.findViewById(R.id.tv_open).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Example: the user taps ll_off_screen and then tv_open, so
                        // "lock_auto_screen" becomes true. The label and the logged item are then
                        // the lock_relock_type_screen text, which is the localized string and not
                        // a fixed key.
                        PrefsHelper.getInstance().putBoolean("lock_auto_screen",autoScreenLock);
                        String str = autoScreenLock ? getString(R.string.lock_relock_type_screen) : getString(R.string.lock_relock_type_quit);
                        lockScreenText.setText(str);
                        EventLogger.logEventWithItem(getApplicationContext(),SettingKeys.SettingRelockConfirmState,str);
                    }
                });
                break;
            case R.id.lock_take_pic:
                // A plain on/off toggle of "AutoRecordPic" (default false), with the row label set
                // to match the new value.
                boolean isAutoShot = PrefsHelper.getInstance().getBoolean("AutoRecordPic", false);
                if (isAutoShot) {
                    PrefsHelper.getInstance().putBoolean("AutoRecordPic", false);
                    takePicText.setText(getString(R.string.off));
                }else {
                    PrefsHelper.getInstance().putBoolean("AutoRecordPic", true);
                    takePicText.setText(getString(R.string.on));
                }
                break;

            case R.id.btn_back:
                finish();
                break;
            case R.id.lock_password:
                openPasswordSetup();
                break;
        }
    }

    /**
     * Chooses the password screen from "is_lock", which defaults to true: true opens
     * CreatePwdActivity and false opens CreateLockPassWordActivity. When the device has a
     * usage-access settings screen but the permission is missing, it shows PermissionDialog
     * instead of opening either screen. The flow then resumes through request 4 in
     * onActivityResult, which calls this method again.
     */
    private void openPasswordSetup() {
        boolean is_lock = PrefsHelper.getInstance().getBoolean("is_lock", true);
        if (DeviceUtils.hasUsageAccessSettings(this)) {
            if (!DeviceUtils.hasUsageStatsPermission(this)) {
                final PermissionDialog dialog = new PermissionDialog(this);
                dialog.show();
                dialog.setOnConfirmListener(new PermissionDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The settings screen is checked again before launching. Either way the
                        // dialog is dismissed, which triggers the dismiss listener below.
                        if (DeviceUtils.hasUsageAccessSettings(LockSettingActivity.this)) {
                            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                            startActivityForResult(intent, 4);
                            dialog.dismiss();
                        }else {
                            dialog.dismiss();
                        }
                    }
                });
                // Runs on every dismissal, including the one right after onConfirm launches the
                // usage settings. If the overlay permission is missing on Android 6 or later, it
                // opens the overlay settings screen and returns without showing the second dialog.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(LockSettingActivity.this)) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            startActivity(intent);
                            return;
                        }
                        // Built on the application context and shown as an overlay window, so it
                        // can appear while the settings screen opened by onConfirm is in front.
                        final Dialog findDialog = new Dialog(getApplicationContext());
                        View rootView = View.inflate(getApplicationContext(),R.layout.lock_dialog_permission_find,null);
                        ViewGroup contentView = (ViewGroup)findDialog.getWindow().getDecorView();
                        findDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        contentView.removeAllViews();
                        contentView.addView(rootView);
                        // Touching outside closes it, and tapping iv_bg inside the layout closes
                        // it too.
                        findDialog.setCanceledOnTouchOutside(true);
                        // A dialog built on the application context has no activity window token,
                        // so it needs an overlay window type (the only one allowed from Android 8).
                        // That type relies on the overlay permission checked just above.
                        findDialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        findDialog.show();
                        rootView.findViewById(R.id.iv_bg).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                findDialog.dismiss();
                            }
                        });
                    }
                });
            }else {
                // Usage permission is already granted, so the screen chosen by is_lock opens
                // directly.
                if (is_lock) {
                    startActivity(new Intent(LockSettingActivity.this,CreatePwdActivity.class));
                }else {
                    startActivity(new Intent(LockSettingActivity.this,CreateLockPassWordActivity.class));
                }
            }
        }else {
            // Devices without a usage-access settings screen skip the permission checks entirely
            // and open the same screens directly.
            if (is_lock) {
                startActivity(new Intent(LockSettingActivity.this,CreatePwdActivity.class));
            }else {
                startActivity(new Intent(LockSettingActivity.this,CreateLockPassWordActivity.class));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initData. Each registration must be undone once,
        // or the activity leaks the receiver.
        unregisterReceiver(itemReceiver);
    }

    // Receives the relock delay picked in the time selection dialog.
    private class ItemClickReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("on_item_click_action")) {
                try {
                    // A missing "isLast" extra counts as true. If "info" is absent, getTitle
                    // throws and the catch skips everything up to the dismiss below, so no
                    // preference changes.
                    LockRecord info = intent.getParcelableExtra("info");
                    boolean isLast = intent.getBooleanExtra("isLast",true);
                    EventLogger.logEventWithItem(getApplicationContext(),SettingKeys.SettingDelayToRelockState,info.getTitle());
                    // A last option stores 0 in "lock_apart_milliseconds" and false in
                    // "lock_auto_screen_time". Any other option stores its time with the flag
                    // true. For example, an option whose getTime() returns 30000 saves 30000 and
                    // true.
                    if (isLast) {
                        // The option's title is shown and saved as "lock_apart_title".
                        lockTimeText.setText(info.getTitle());
                        PrefsHelper.getInstance().putString("lock_apart_title", info.getTitle());
                        PrefsHelper.getInstance().putLong("lock_apart_milliseconds", 0);
                        PrefsHelper.getInstance().putBoolean("lock_auto_screen_time",false);
                    }else {
                        lockTimeText.setText(info.getTitle());
                        PrefsHelper.getInstance().putString("lock_apart_title", info.getTitle());
                        PrefsHelper.getInstance().putLong("lock_apart_milliseconds", info.getTime());
                        PrefsHelper.getInstance().putBoolean("lock_auto_screen_time",true);
                    }
                }catch (Exception e) {

                }
                // Dismissed after every matching broadcast, whether or not the preferences were
                // saved.
                lockTimeDialog.dismiss();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.lock_activity_setting;
    }
}
