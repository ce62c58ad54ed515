/*
 * Stand-in for the Google Mobile Ads SDK (no ad service can be reached here): only the members
 * that Splash_Screen calls. There is no ad network, so every load fails as the real service does
 * offline: onAdFailedToLoad reaches the listener afterwards, on the main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        // Posted, so a listener set right after loadAd still hears of the failure.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    // 2: the network error that the real service reports when it cannot reach its servers.
                    adListener.onAdFailedToLoad(2);
                }
            }
        });
    }

    /** No ad ever loads here. */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
