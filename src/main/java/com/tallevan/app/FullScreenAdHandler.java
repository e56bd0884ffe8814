/*
 * Set by InterstitialLoadHandler as the loaded ad's full-screen callback, it writes the activity's
 * isAdShown, interstitialAd and player fields, which that handler and PlyActivity also use.
 */
package com.tallevan.app;

import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Tracks the interstitial on screen and resumes playback once it is closed.
 */
public class FullScreenAdHandler extends FullScreenContentCallback {

    private final PlyActivity activity;

    public FullScreenAdHandler(PlyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        activity.isAdShown = true;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        activity.isAdShown = false;
        activity.interstitialAd = null;
        // Undoes the pause that InterstitialLoadHandler applied before showing the ad.
        activity.player.setPlayWhenReady(true);
    }
}
