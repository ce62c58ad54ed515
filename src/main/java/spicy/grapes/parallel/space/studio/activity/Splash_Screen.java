/*
 * Shows a splash layout, requests an interstitial ad and hands off to MainActivity at most once,
 * through whichever path fires first: the ad being closed, a 3-second delay after a failed load,
 * or a 10-second fallback. ADmob_Watch guards the handoff, since each path checks it, clears it,
 * starts MainActivity and finishes. The shared handler holds the delayed tasks, and showing the ad
 * or destroying the activity clears them.
 */
package spicy.grapes.parallel.space.studio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import spicy.grapes.parallel.space.studio.R;

public class Splash_Screen extends Activity {

    private InterstitialAd mInterstitialAd;
    /**
     * True from the load request until the first handoff; once false, every later callback and
     * delayed task does nothing, so MainActivity is not started twice.
     */
    boolean ADmob_Watch = false;
    // Holds the delayed failed-load and fallback tasks, so they can be cancelled.
    private final Handler mHandler = new Handler();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spicy_splash_activity);
        // Splash Screen Start Sequence
        StartScreen();
    }


    // Splash Screen Start Sequence
    private void StartScreen() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_inter));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
        ADmob_Watch = true;
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (ADmob_Watch) {
                    Intent i = new Intent(Splash_Screen.this,MainActivity.class);
                    ADmob_Watch = false;
                    startActivity(i);
                    finish();
                }
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failure waits 3 seconds before the handoff, so a failure at 1 second leads to
                // MainActivity at about 4 seconds, ahead of the 10-second fallback, which then
                // finds the flag false.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ADmob_Watch) {
                            Intent i = new Intent(Splash_Screen.this,MainActivity.class);
                            ADmob_Watch = false;
                            startActivity(i);
                            finish();
                        }
                    }
                }, 3000L);
            }
            @Override
            public void onAdLoaded() {
                if (mInterstitialAd.isLoaded()) {
                    // An ad that loads after the fallback has already fired finds the flag false
                    // and is never shown.
                    if (ADmob_Watch) {
                        // The ad is shown now: the fallback is cancelled, and onAdClosed moves on.
                        mHandler.removeCallbacksAndMessages(null);
                        mInterstitialAd.show();
                    }
                }
            }
        });
        // Fallback: continue to the main screen if no ad has been shown in time
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ADmob_Watch) {
                    Intent i = new Intent(Splash_Screen.this,MainActivity.class);
                    ADmob_Watch = false;
                    startActivity(i);
                    finish();
                }
            }
        }, 10000L);
    }

    @Override
    protected void onDestroy() {
        // A splash left early (Back) starts nothing later.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
