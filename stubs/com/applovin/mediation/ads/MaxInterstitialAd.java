/*
 * Stand-in for AppLovin MAX (not served here): an ad service that loads no ad.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {
    /** The code of a request that got no ad. */
    private static final MaxError NO_FILL = () -> 204;

    private final String adUnitId;
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /** Reports on the main looper that no ad was loaded. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdLoadFailed(adUnitId, NO_FILL);
            }
        });
    }

    public boolean isReady() {
        // Always false here; in AppLovin MAX it turns true once an ad has loaded.
        return false;
    }

    /** Nothing is ever loaded, so showing fails. */
    public void showAd() {
        if (listener != null) {
            listener.onAdDisplayFailed(null, NO_FILL);
        }
    }
}
