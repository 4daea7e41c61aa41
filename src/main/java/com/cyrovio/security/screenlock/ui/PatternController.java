/*
 * Sits between a LockPatternView and the screen: registered as the view's listener, it resets the
 * colour when a drawing begins and forwards each finished pattern to the optional PatternListener.
 * Cleared drawings and added cells are ignored.
 */
package com.cyrovio.security.screenlock.ui;

import java.util.List;

/**
 * Listens to a LockPatternView and hands each finished pattern to its PatternListener.
 */
public class PatternController implements LockPatternView.OnPatternListener {

    public interface PatternListener {
        void onPatternComplete(List<LockPatternView.Cell> pattern);
    }

    /**
     * Held only to reset its display mode at each new drawing.
     */
    private final LockPatternView patternView;
    private PatternListener patternListener;

    public PatternController(LockPatternView patternView) {
        this.patternView = patternView;
    }

    public void setPatternListener(PatternListener patternListener) {
        this.patternListener = patternListener;
    }

    /** A new drawing starts in the normal colour, whatever the last one showed. */
    @Override
    public void onPatternStart() {
        patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        // Without a listener, a finished pattern is dropped.
        if (patternListener != null) {
            patternListener.onPatternComplete(pattern);
        }
    }
}
