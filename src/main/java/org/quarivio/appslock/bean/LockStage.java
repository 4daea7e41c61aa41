/*
 * Each stage of recording a pattern carries the string resource shown as its tip and whether the
 * pattern view takes input. Only ChoiceConfirmed turns input off, so drawing stops once a pattern
 * is confirmed.
 */
package org.quarivio.appslock.bean;

import org.quarivio.libappslock.R;

/**
 * The stages of recording a new pattern: its tip, and whether the pattern view takes input.
 */
public enum LockStage {
    Introduction(R.string.lock_recording_intro_header, true),
    ChoiceTooShort(R.string.lock_recording_incorrect_too_short, true),
    NeedToConfirm(R.string.lock_need_to_confirm, true),
    ConfirmWrong(R.string.lock_need_to_unlock_wrong, true),
    ChoiceConfirmed(R.string.lock_pattern_confirmed_header, false);

    public final int tipRes;
    public final boolean patternEnabled;

    LockStage(int tipRes, boolean patternEnabled) {
        this.tipRes = tipRes;
        this.patternEnabled = patternEnabled;
    }
}
