package com.tallevan.app;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Shows the interstitial as soon as it is loaded, with playback paused; a failed load leaves
 * playback going.
 */
public class InterstitialLoadHandler extends InterstitialAdLoadCallback {

    private final PlyActivity activity;

    public InterstitialLoadHandler(PlyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        activity.interstitialAd = ad;
        // The callback is set before show so the shown and dismissed events reach
        // FullScreenAdHandler.
        ad.setFullScreenContentCallback(activity.fullScreenCallback);
        // Paused first; FullScreenAdHandler resumes playback on dismissal.
        activity.player.setPlayWhenReady(false);
        ad.show(activity);
    }
}
