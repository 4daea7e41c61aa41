package org.quarivio.appslock.keep;

import android.annotation.TargetApi;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

/**
 * NotificationListenerService exists from API 18. Both callbacks ignore every notification.
 */
@TargetApi(18)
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
