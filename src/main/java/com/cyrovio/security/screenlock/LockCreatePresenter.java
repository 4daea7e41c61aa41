/*
 * Drives the two-step creation of a pattern. handlePattern takes each finished drawing with the
 * current stage and picks the next stage. updateStage pushes that stage to the screen as tip text,
 * input state and colour. The screen keeps both the stage and the first pattern and passes them
 * back on every call, so this class holds only the callback.
 */
package com.cyrovio.security.screenlock;

import android.content.Context;

import com.cyrovio.security.screenlock.ui.LockPatternView;

import java.util.ArrayList;
import java.util.List;

import org.quarivio.appslock.bean.LockStage;

/**
 * Records a new pattern: a first drawing of at least MIN_CELLS cells, then the same drawing again.
 */
public class LockCreatePresenter {

    public static final int MIN_CELLS = 4;

    private LockCreateContract.CreateCallback callback;

    public LockCreatePresenter(LockCreateContract.CreateCallback callback, Context context) {
        this.callback = callback;
    }

    /**
     * The stage decides whether this drawing is a first try or a confirmation; chosenPattern is
     * the copy the screen stored through setChosenPattern.
     */
    public void handlePattern(List<LockPatternView.Cell> pattern, List<LockPatternView.Cell> chosenPattern, LockStage stage) {
        if (stage == LockStage.NeedToConfirm || stage == LockStage.ConfirmWrong) {
            // Cells come from the shared Cell.of table, so List.equals matches the same dots in
            // the same order; the same dots in another order do not match.
            if (pattern.equals(chosenPattern)) {
                updateStage(LockStage.ChoiceConfirmed);
                callback.onPatternConfirmed();
            } else {
                updateStage(LockStage.ConfirmWrong);
                callback.onPatternMismatch();
            }
        } else if (pattern.size() < MIN_CELLS) {
            updateStage(LockStage.ChoiceTooShort);
            callback.onPatternTooShort();
        } else {
            // Copied so that later changes to the incoming list cannot alter the stored choice.
            callback.setChosenPattern(new ArrayList<>(pattern));
            callback.onFirstPatternRecorded();
            // The stage moves last, so onFirstPatternRecorded runs before NeedToConfirm resets the
            // drawn pattern.
            updateStage(LockStage.NeedToConfirm);
        }
    }

    public void updateStage(LockStage stage) {
        callback.setStage(stage);
        callback.showTipRes(stage.tipRes);
        // Only the two failure stages draw in red; every other stage, including ChoiceConfirmed,
        // uses Correct.
        boolean wrong = stage == LockStage.ChoiceTooShort || stage == LockStage.ConfirmWrong;
        callback.setPatternMode(stage.patternEnabled,
                wrong ? LockPatternView.DisplayMode.Wrong : LockPatternView.DisplayMode.Correct);
        if (stage == LockStage.NeedToConfirm) {
            callback.resetPattern();
            callback.onConfirmStarted();
        }
    }

    public void release() {
        // Drops the screen reference; handlePattern and updateStage both need the callback, so
        // call neither after this.
        callback = null;
    }
}
