/*
 * Checks a drawn gesture against the stored pattern and, on a match, acts on the lock_from extra.
 * It opens MainActivity or LockSettingActivity, or unlocks the package named by lock_package_name
 * through AppLockManager. A wrong drawing shows the error state and toasts either a set-pattern
 * hint (when no key is stored) or a wrong-pattern message; attempts of four or more cells are
 * counted. A popup anchored to fl_pop leads either to UpdateLockActivity, when the PIN flag is
 * set, or to PIN creation.
 */
package com.cyrovio.security.screenlock.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.cyrovio.security.screenlock.BaseActivity;
import com.cyrovio.security.screenlock.R;
import com.cyrovio.security.screenlock.common.GestureKeyStore;
import com.cyrovio.security.screenlock.ui.LockPatternView;
import com.cyrovio.security.screenlock.ui.PatternController;

import java.util.List;

import org.quarivio.appslock.manager.AppLockManager;
import org.quarivio.appslock.utils.DisplayUtils;
import org.quarivio.appslock.utils.PrefsHelper;

public class GestureSelfUnlockActivity extends BaseActivity {

    /**
     * Failed attempts of four or more cells. It only grows and lasts for this activity instance;
     * short drawings are never counted.
     */
    private int failCount = 0;
    private AppLockManager appLockManager;
    private String packageName;
    /**
     * Caller marker from the lock_from extra. On a correct drawing it is compared with four fixed
     * strings; a value that matches none of them leaves the screen open.
     */
    private String from;
    private LockPatternView patternView;
    private GestureKeyStore keyStore;
    private PatternController patternController;
    private View backLayout;
    private View popAnchor;
    private PopupWindow forgotPopup;
    private View popupView;

    @Override
    protected void findViews(Bundle savedInstanceState) {
        patternView = findViewById(R.id.unlock_lock_view);
        backLayout = findViewById(R.id.rl_back);
        popAnchor = findViewById(R.id.fl_pop);
    }

    @Override
    protected void initData() {
        appLockManager = new AppLockManager(this);
        //packagename 是需要用户设置的包名
        packageName = getIntent().getStringExtra("lock_package_name");
        from = getIntent().getStringExtra("lock_from");

        setupPattern();

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    private void setupPattern() {
        keyStore = new GestureKeyStore(this);
        patternController = new PatternController(patternView);
        patternController.setPatternListener(new PatternController.PatternListener() {
            @Override
            public void onPatternComplete(List<LockPatternView.Cell> pattern) {

                if (keyStore.checkPattern(pattern)) {
                    // The correct state is drawn before navigating, so it is the last thing shown
                    // before the screen closes.
                    patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);

                    if (from.equals("lock_from_lock_main_activity")) {
                        Intent intent = new Intent(GestureSelfUnlockActivity.this, MainActivity.class);
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        finish();
                    } else if (from.equals("lock_from_finish")) {
                        appLockManager.unlockApp(packageName);
                        finish();
                    } else if (from.equals("lock_from_setting")) {
                        Intent intent = new Intent(GestureSelfUnlockActivity.this, LockSettingActivity.class);
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        finish();
                    } else if (from.equals("lock_from_unlock")) {


                        // For lock_from_unlock, the unlock state is recorded before unlockApp
                        // runs, and the finish_unlock_this_app broadcast is sent only after both
                        // calls.
                        appLockManager.updateUnlockState(packageName, true);
                        appLockManager.unlockApp(packageName);
                        sendBroadcast(new Intent("finish_unlock_this_app"));

                        finish();
                    }

                } else {
                    patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    // With an empty key store no drawing can match, so the hint asks the user to
                    // set a pattern instead of calling the drawing wrong.
                    if (keyStore.isKeyEmpty()) {
                        Toast.makeText(GestureSelfUnlockActivity.this, R.string.lock_setpwd, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(GestureSelfUnlockActivity.this, R.string.lock_need_to_unlock_wrong, Toast.LENGTH_LONG).show();
                    }
                    // only patterns of at least 4 points count as failed attempts
                    if (pattern.size() >= 4) {
                        failCount++;
                    }
                    if (failCount >= 3) {
                        PrefsHelper.getInstance().getBoolean("AutoRecordPic", false);
                    }
                    // A clear is scheduled 500 ms after each wrong drawing while fewer than five
                    // failures have been counted. For example, after the fifth counted failure
                    // failCount is 5 and no clear is scheduled, not even for later short drawings.
                    if (failCount < 5) {
                        patternView.postDelayed(resetPatternTask, 500);
                    }

                }
            }
        });
        patternView.setOnPatternListener(patternController);
        patternView.setTactileFeedbackEnabled(true);
        // Stealth mode follows the lock_is_hide_line preference, which is false when unset.
        patternView.setInStealthMode(PrefsHelper.getInstance().getBoolean("lock_is_hide_line", false));
    }

    private Runnable resetPatternTask = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.lock_activity_gesture_self_unlock;
    }

    @Override
    protected void onPostInit() {
        popAnchor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showForgotPopup();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing on stop keeps the popup from staying up over a hidden activity; the
        // PopupWindow object is kept and reused on the next showForgotPopup.
        if (forgotPopup != null && forgotPopup.isShowing()) {
            forgotPopup.dismiss();
        }
    }


    /**
     * Builds the popup on the first call only. Each call then toggles it: it is dismissed if open,
     * or shown below popAnchor shifted 80 px right and 3 px down.
     */
    private void showForgotPopup() {
        if (forgotPopup == null) {
            popupView = LayoutInflater.from(this).inflate(R.layout.lock_pop_forgot, null);
            int width = DisplayUtils.dp2px(this, 160.0F);
            int height = DisplayUtils.dp2px(this, 40.0F);
            forgotPopup = new PopupWindow(popupView, width, height);
            forgotPopup.setAnimationStyle(R.style.anim);
            // A background drawable together with outside-touchable and focusable lets a tap
            // outside the popup close it.
            forgotPopup.setBackgroundDrawable(new BitmapDrawable());
            forgotPopup.setOutsideTouchable(true);
            forgotPopup.setFocusable(true);

            // Any touch on the popup content dismisses it; returning false leaves the event
            // unconsumed.
            popupView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (forgotPopup.isShowing()) {
                        forgotPopup.dismiss();
                    }

                    return false;
                }
            });
        }
        if (forgotPopup.isShowing()) {
            forgotPopup.dismiss();
        } else {
            forgotPopup.showAsDropDown(popAnchor, 80, 3);
        }

        //popwindow item
        popupView.findViewById(R.id.tv_fo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click listener on tv_fo is set again on every toggle, replacing the previous
                // one. LOCKPASSWORD picks the route: with a PIN, UpdateLockActivity is opened with
                // lock set to "changlock"; without one, CreateLockPassWordActivity creates a PIN.
                boolean isPasswordSet = PrefsHelper.getInstance().getBoolean("LOCKPASSWORD");
                if (isPasswordSet) {
                    // The pattern is cleared by UpdateLockActivity once the PIN is checked.
                    Intent intent = new Intent();
                    intent.setClass(GestureSelfUnlockActivity.this, UpdateLockActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("lock", "changlock");
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(GestureSelfUnlockActivity.this, CreateLockPassWordActivity.class);
                    startActivity(intent);

                }


            }
        });
    }
}
