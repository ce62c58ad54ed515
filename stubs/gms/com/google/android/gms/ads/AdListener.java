/*
 * Stand-in for the Google Mobile Ads SDK (no ad service can be reached here): only the members
 * that Splash_Screen calls.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
