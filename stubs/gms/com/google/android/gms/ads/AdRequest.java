/*
 * Stand-in for the Google Mobile Ads SDK (no ad service can be reached here): only the members
 * that Splash_Screen calls.
 */
package com.google.android.gms.ads;

public class AdRequest {

    /** What the real service reports when it cannot reach its servers. */
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
