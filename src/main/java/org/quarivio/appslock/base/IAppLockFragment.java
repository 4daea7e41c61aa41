/*
 * Lets a host register one listener on any app-list tab without knowing the tab's class.
 */
package org.quarivio.appslock.base;

/**
 * A tab of the app list that tells its listener when an app is locked or unlocked.
 */
public interface IAppLockFragment {

    interface OnLockChangedListener {
        void onLockChanged(boolean locked);
    }

    void setOnLockChangedListener(OnLockChangedListener listener);
}
