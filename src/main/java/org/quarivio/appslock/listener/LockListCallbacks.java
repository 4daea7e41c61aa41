/*
 * Declares the callback that receives the loaded list of lock entries.
 */
package org.quarivio.appslock.listener;

import java.util.List;

import org.quarivio.appslock.bean.CommLockInfo;

public interface LockListCallbacks {
    interface LoadCallback {
        void onLocksLoaded(List<CommLockInfo> locks);
    }
}
