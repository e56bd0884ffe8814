// Stand-in for Google Mobile Ads, which is not served here; an ad service is not rebuilt.
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd ad) {
    }
}
