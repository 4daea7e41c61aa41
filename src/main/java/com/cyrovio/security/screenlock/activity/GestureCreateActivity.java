/*
 * Records a new gesture pattern with the same presenter flow as first-time setup, but hands
 * RESULT_OK back to its caller instead of continuing to PIN creation. The presenter is built in
 * findViews. The first pattern and the stage survive recreation through the instance-state bundle,
 * as a pattern string and a stage ordinal. A mismatch on the confirming drawing discards the first
 * pattern, so the next drawing starts over as the introduction.
 */
package com.cyrovio.security.screenlock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrovio.security.screenlock.BaseActivity;
import com.cyrovio.security.screenlock.LockCreateContract;
import com.cyrovio.security.screenlock.LockCreatePresenter;
import com.cyrovio.security.screenlock.R;
import com.cyrovio.security.screenlock.common.GestureKeyStore;
import com.cyrovio.security.screenlock.common.ToastHelper;
import com.cyrovio.security.screenlock.ui.LockPatternView;
import com.cyrovio.security.screenlock.ui.PatternController;

import java.util.List;

import org.quarivio.appslock.bean.LockStage;

public class GestureCreateActivity extends BaseActivity implements View.OnClickListener,
        LockCreateContract.CreateCallback {
    private LockPatternView patternView;
    private TextView tipText;
    private GestureKeyStore keyStore;
    private PatternController patternController;
    private LockCreatePresenter presenter;

    private LockStage stage = LockStage.Introduction;

    protected List<LockPatternView.Cell> chosenPattern = null;

    @Override
    protected void findViews(Bundle savedInstanceState) {
        tipText = findViewById(R.id.lock_tip);
        patternView = findViewById(R.id.lock_pattern_view);

        // The presenter must exist before setupPattern wires the listener and before updateStage
        // is called below.
        presenter = new LockCreatePresenter(this, this);

        setupPattern();

        // A fresh start begins at Introduction. After recreation, the saved first pattern (if any)
        // is rebuilt from its string and the stage is restored by ordinal.
        if (savedInstanceState == null) {
            presenter.updateStage(LockStage.Introduction);
        } else {
            String patternString = savedInstanceState.getString("chosenPattern");
            if (patternString != null) {
                chosenPattern = GestureKeyStore.stringToPattern(patternString);
            }
            // The ordinal comes from onSaveInstanceState, which writes uiStage on every save;
            // restoring it depends on the order of the LockStage constants.
            presenter.updateStage(LockStage.values()[savedInstanceState.getInt("uiStage")]);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The uiStage and chosenPattern entries must match what the restore branch in findViews
        // reads. A missing chosenPattern entry restores as no first pattern.
        if (chosenPattern != null) {
            outState.putString("chosenPattern", GestureKeyStore.patternToString(chosenPattern));
        }
        outState.putInt("uiStage", stage.ordinal());
    }

    private void setupPattern() {
        keyStore = new GestureKeyStore(this);
        patternController = new PatternController(patternView);
        patternController.setPatternListener(new PatternController.PatternListener() {
            @Override
            public void onPatternComplete(List<LockPatternView.Cell> pattern) {
                // With no first pattern held, the presenter is always told this drawing is the
                // introduction.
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
        // isToast chooses a toast through ToastHelper instead of the tip line; CreatePwdActivity
        // ignores this flag.
        if (isToast) {
            ToastHelper.showToast(text);
        } else {
            tipText.setText(text);
        }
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
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        patternView.removeCallbacks(clearPatternTask);
        // Here a too-short pattern stays visible for 1000 ms before it is cleared, and any earlier
        // pending clear is removed first.
        patternView.postDelayed(clearPatternTask, 1000);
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
        // Dropping the first pattern means the next completed drawing runs as Introduction,
        // through the null check in setupPattern.
        chosenPattern = null;
        clearPattern();
    }

    @Override
    public void onPatternConfirmed() {
        keyStore.saveKey(chosenPattern);
        clearPattern();
        // The caller gets RESULT_OK only after the key has been saved. Leaving by back keeps the
        // default result, RESULT_CANCELED.
        setResult(RESULT_OK);
        finish();
    }


    private Runnable clearPatternTask = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.lock_activity_gesture_lock;
    }

    @Override
    protected void initData() {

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
}
