/*
 * Notification listener service whose posted and removed callbacks both do nothing, marked by its
 * TargetApi annotation for API level 18 and later.
 */
package org.quarivio.appslock.keep;

import android.annotation.TargetApi;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class GuardService extends NotificationListenerService {
    public GuardService() {
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }
}
