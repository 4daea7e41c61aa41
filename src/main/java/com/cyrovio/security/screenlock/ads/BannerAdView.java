/*
 * Wraps one AdMob banner for a single placement. loadAd sends a request only when
 * RemoteConfigManager reports the placement enabled. The banner joins the given container only
 * after it has loaded, replacing whatever the container held, and the optional listener is then
 * told.
 */
package com.cyrovio.security.screenlock.ads;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.cyrovio.security.screenlock.config.RemoteConfigManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BannerAdView {
    private Context context;
    private FrameLayout container;

    /**
     * Created once in the constructor and reused by every loadAd call, so each load refreshes the
     * same view.
     */
    private final AdView adView;
    private AdRequest adRequest;
    private String placementKey;
    private Listener listener;

    public BannerAdView(Context context, String placementKey, FrameLayout container) {
        this.container = container;
        this.context = context;
        this.placementKey = placementKey;
        this.adView = new AdView(this.context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        // One request is built once and reused for every load.
        adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.d("AdMobInterstitial", "onAdClosed: ");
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
                // Clearing the container first also detaches adView after an earlier load, since a
                // view that still has a parent cannot be added again.
                BannerAdView.this.container.removeAllViews();
                BannerAdView.this.container.addView(adView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER));
                // onLoaded fires only when a listener has been assigned; otherwise the banner is
                // still placed.
                if (listener != null) {
                    listener.onLoaded();
                }

            }
        });
    }

    public void loadAd() {
        // A disabled placement makes this a no-op, so the container keeps its current content.
        if (!RemoteConfigManager.isFeatureEnabled(placementKey)) {
            return;
        }

        adView.loadAd(adRequest);
    }

    public interface Listener {
        void onLoaded();
    }
}
