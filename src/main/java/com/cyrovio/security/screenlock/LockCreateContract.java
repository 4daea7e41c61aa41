/*
 * The presenter drives the pattern-creation screen through these callbacks. It pushes the current
 * stage with its tip, the stored first pattern and the view's display mode, plus one event per
 * outcome of a drawing. It holds one CreateCallback and calls it only from handlePattern and
 * updateStage.
 */
package com.cyrovio.security.screenlock;

import com.cyrovio.security.screenlock.ui.LockPatternView;

import java.util.List;

import org.quarivio.appslock.bean.LockStage;

/**
 * What LockCreatePresenter asks of a screen that records a new pattern.
 */
public interface LockCreateContract {

    interface CreateCallback {
        void setStage(LockStage stage);

        void setChosenPattern(List<LockPatternView.Cell> pattern);

        void showTip(String text, boolean isToast);

        void showTipRes(int resId);

        void setPatternMode(boolean isSuccess, LockPatternView.DisplayMode mode);

        void resetPattern();

        void onFirstPatternRecorded();

        void onPatternTooShort();

        void onConfirmStarted();

        void clearPattern();

        void onPatternMismatch();

        void onPatternConfirmed();
    }
}
