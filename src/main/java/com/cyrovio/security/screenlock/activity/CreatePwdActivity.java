/*
 * Runs first-time lock setup. The user draws a gesture twice through LockCreatePresenter; the
 * pattern is saved to GestureKeyStore and the flow moves on to PIN creation. PatternController
 * hands each finished drawing to the presenter, together with the first pattern and the current
 * stage. The presenter answers through the CreateCallback methods, which update stage,
 * chosenPattern, the tip line and the pattern view. On confirmation, finishSetup marks the lock
 * active, starts LockService after a delay and opens CreateLockPassWordActivity.
 */
package com.cyrovio.security.screenlock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrovio.security.screenlock.BaseActivity;
import com.cyrovio.security.screenlock.LockCreateContract;
import com.cyrovio.security.screenlock.LockCreatePresenter;
import com.cyrovio.security.screenlock.R;
import com.cyrovio.security.screenlock.common.GestureKeyStore;
import com.cyrovio.security.screenlock.service.LockService;
import com.cyrovio.security.screenlock.ui.LockPatternView;
import com.cyrovio.security.screenlock.ui.PatternController;

import java.util.List;

import org.quarivio.appslock.bean.LockStage;
import org.quarivio.appslock.utils.PrefsHelper;
import org.cyvirix.lib.log.LogUtils;

public class CreatePwdActivity extends BaseActivity implements View.OnClickListener,
        LockCreateContract.CreateCallback {
    private LockPatternView patternView;
    private TextView tipText;
    private GestureKeyStore keyStore;
    private PatternController patternController;
    private LockCreatePresenter presenter;

    /**
     * Current step of the create flow. It is set by the presenter through setStage, and reset to
     * Introduction whenever no first pattern is held.
     */
    private LockStage stage = LockStage.Introduction;

    /**
     * First drawing, kept until the second drawing is compared against it; null means the next
     * drawing is the first.
     */
    protected List<LockPatternView.Cell> chosenPattern = null;

    @Override
    protected void findViews(Bundle savedInstanceState) {
        patternView = findViewById(R.id.lock_pattern_view);
        tipText = findViewById(R.id.lock_tip);
    }

    @Override
    protected void initData() {

        // Built in initData, so it exists before any pattern can be drawn; onDestroy releases it.
        presenter = new LockCreatePresenter(this, this);

        setupPattern();
    }

    private void setupPattern() {
        keyStore = new GestureKeyStore(this);
        patternController = new PatternController(patternView);
        patternController.setPatternListener(new PatternController.PatternListener() {
            @Override
            public void onPatternComplete(List<LockPatternView.Cell> pattern) {
                // With no first pattern held, the presenter is always told this drawing is the
                // introduction, whatever stage was left over.
                if (chosenPattern == null) {
                    stage = LockStage.Introduction;
                }
                presenter.handlePattern(pattern, chosenPattern, stage);
            }
        });

        patternView.setOnPatternListener(patternController);
        patternView.setTactileFeedbackEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }


    /**
     * Created with the activity on the main thread; it is used only to delay the LockService
     * start.
     */
    Handler handler = new Handler();
    private void finishSetup() {
        // app_lock_state is set to true before the service is scheduled. Setting is_lock to false
        // marks the first setup as done, which changes where onKeyDown's back key leads.
        PrefsHelper.getInstance().putBoolean("app_lock_state", true);
        // The activity finishes right after this call, but the posted runnable still runs on the
        // main looper one second later, using the captured activity context.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.log("OnlineService", "LockService Start");
                startService(new Intent(CreatePwdActivity.this, LockService.class));
            }
        }, 1000);
        PrefsHelper.getInstance().putBoolean("is_lock", false);
        String specialPath = PrefsHelper.getInstance().getString("special_path");
        // Moves special_path from "12" to "123"; any other value, including null, is left
        // unchanged.
        if("12".equals(specialPath))
        {
            PrefsHelper.getInstance().putString("special_path", "123");

        }
        Intent intent = new Intent(CreatePwdActivity.this, CreateLockPassWordActivity.class);
        startActivity(intent);

        finish();

    }

    @Override
    public void setStage(LockStage stage) {
        this.stage = stage;
    }

    @Override
    public void setChosenPattern(List<LockPatternView.Cell> pattern) {
        chosenPattern = pattern;
    }

    @Override
    public void showTip(String text, boolean isToast) {
        tipText.setText(text);
    }

    @Override
    public void showTipRes(int resId) {
        tipText.setText(resId);
    }

    @Override
    public void setPatternMode(boolean isSuccess, LockPatternView.DisplayMode mode) {
        if (isSuccess) {
            patternView.enableInput();
        } else {
            patternView.disableInput();
        }
        patternView.setDisplayMode(mode);
    }

    @Override
    public void resetPattern() {
        clearPattern();
    }

    @Override
    public void onFirstPatternRecorded() {

    }

    @Override
    public void onPatternTooShort() {
        Toast.makeText(this, R.string.lock_recording_incorrect_too_short, Toast.LENGTH_LONG).show();
        // Shows the wrong state, then clears the grid after 500 ms. Removing earlier posts first
        // keeps at most one clear pending when errors come in quick succession.
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        patternView.removeCallbacks(clearPatternTask);
        patternView.postDelayed(clearPatternTask, 500);
    }

    @Override
    public void onConfirmStarted() {

    }

    @Override
    public void clearPattern() {
        patternView.clearPattern();
    }

    @Override
    public void onPatternMismatch() {
        // Same timing as onPatternTooShort: a mismatch shows the wrong state for 500 ms, and any
        // earlier pending clear is dropped first.
        Toast.makeText(this, R.string.lock_need_to_unlock_wrong, Toast.LENGTH_LONG).show();
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        patternView.removeCallbacks(clearPatternTask);
        patternView.postDelayed(clearPatternTask, 500);
    }

    @Override
    public void onPatternConfirmed() {
        // chosenPattern is the first drawing, which the presenter has confirmed; it is saved
        // before clearing and leaving the screen.
        keyStore.saveKey(chosenPattern);
        clearPattern();
        finishSetup();
    }


    private Runnable clearPatternTask = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.lock_activity_create_pwd;
    }

    @Override
    protected void onPostInit() {

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // is_lock reads true when it was never written, which means finishSetup has not run
            // yet. In that case back opens MainActivity with CLEAR_TOP instead of just closing
            // this screen.
            boolean isFirstSetLock = PrefsHelper.getInstance().getBoolean("is_lock", true);
            if (isFirstSetLock) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
