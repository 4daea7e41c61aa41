package com.cyrovio.security.screenlock.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class EventLogger {

    public static void logEvent2(Context context, String event2id) {
        FirebaseAnalytics.getInstance(context).logEvent(event2id, null);
    }

    public static void logEventWithItem(Context context, String event2id, String item) {
        Bundle bundle = new Bundle();
        if(item == null){
            item = "";
        }
        bundle.putString("item_name", item);
        FirebaseAnalytics.getInstance(context).logEvent(event2id, bundle);
    }
}
