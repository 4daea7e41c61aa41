/*
 * Holds one AdMob interstitial for a placement, together with an overlay view that covers the
 * hosting activity's window while an ad is about to appear. loadAd requests an ad only when
 * RemoteConfigManager enables the placement. Closing an ad calls loadAd again, so the next ad
 * preloads. showAd first checks CountLimiter, then shows the overlay, and 400 ms later shows the
 * ad, hides the overlay and records the display.
 */
package com.cyrovio.security.screenlock.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyrovio.security.screenlock.R;
import com.cyrovio.security.screenlock.config.RemoteConfigManager;
import com.cyrovio.security.screenlock.analytics.CountLimiter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdView extends FrameLayout {
    private Context context;
    private final View overlayView;

    private InterstitialAd interstitialAd;
    private AdRequest adRequest;
    private String placementKey;

    public InterstitialAdView(Context context, String placementKey, String adUnitId) {
        super(context);
        this.context = context;
        this.placementKey = placementKey;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with this view as parent only for layout parameters and not attached to it; the
        // overlay stays hidden until showAd.
        overlayView = inflater.inflate(R.layout.view_admobinterstital_dialog, this, false);
        overlayView.setVisibility(GONE);
        // The overlay goes onto the decor view only for an Activity context; with any other
        // context it is never attached and changing its visibility shows nothing.
        if (context instanceof Activity) {
            View decorView = ((Activity) context).getWindow().getDecorView();
            if (decorView instanceof ViewGroup) {
                ((ViewGroup) decorView).addView(overlayView);
            }
        }

        interstitialAd = new InterstitialAd(this.context);
        interstitialAd.setAdUnitId(adUnitId);
        adRequest = new AdRequest.Builder().build();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.d("AdMobInterstitial", "onAdClosed: ");
                // Requests the next ad as soon as one is dismissed; this passes through the same
                // remote config check as any other load.
                loadAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.d("AdMobInterstitial", "onAdFailedToLoad: " + errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.d("AdMobInterstitial", "onAdLeftApplication: ");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.d("AdMobInterstitial", "onAdOpened: ");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d("AdMobInterstitial", "onAdLoaded: ");
            }

        });
    }

    public void loadAd() {
        if (!RemoteConfigManager.isFeatureEnabled(placementKey)) {
            return;
        }
        interstitialAd.loadAd(adRequest);
    }

    public void showAd() {
        // The display limit is checked before anything else, so once it is reached the overlay
        // never appears, even when an ad is loaded.
        if (CountLimiter.isLimitReached(context, new CountLimiter.UnlockAppConfig())) {
            return;
        }

        if (interstitialAd != null && interstitialAd.isLoaded()) {
            overlayView.setVisibility(VISIBLE);
            // The 400 ms delay lets the overlay draw before the ad covers it; the inner
            // runOnUiThread casts context to Activity, so this path needs an Activity context.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            interstitialAd.show();
                            overlayView.setVisibility(GONE);
                            // An attempt is recorded only when an ad was actually shown, not when
                            // showAd returned early.
                            CountLimiter.recordAttempt(context, new CountLimiter.UnlockAppConfig());
                        }
                    });
                }
            }, 400);
        }
    }
}
