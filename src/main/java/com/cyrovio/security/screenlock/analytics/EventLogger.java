/*
 * Thin static wrappers that send named events to Firebase Analytics, either bare or with a single
 * item_name string parameter.
 */
package com.cyrovio.security.screenlock.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class EventLogger {

    public static void logEvent(Context context, String eventId) {
        FirebaseAnalytics.getInstance(context).logEvent(eventId, null);
    }

    public static void logEventWithItem(Context context, String eventId, String item) {
        Bundle bundle = new Bundle();
        // A null item becomes the empty string, so the bundle always carries the item_name key.
        if(item == null){
            item = "";
        }
        bundle.putString("item_name", item);
        FirebaseAnalytics.getInstance(context).logEvent(eventId, bundle);
    }
}
