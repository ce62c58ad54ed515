/*
 * Stand-in for the Google Mobile Ads SDK (no ad service can be reached here): only the members
 * that Splash_Screen calls.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
