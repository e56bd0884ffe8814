/*
 * Reacts to ExoPlayer events by writing only to the activity's progressBar and toasts;
 * ExtractorPlayerListener inherits it unchanged for the progressive path.
 */
package com.tallevan.app;

import android.view.View;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;

/**
 * Shows the spinner while the player buffers and tells playback errors in a toast.
 */
public class HlsPlayerListener implements Player.EventListener {

    private final PlyActivity activity;

    public HlsPlayerListener(PlyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // Every state other than BUFFERING, including IDLE, READY and ENDED, hides the spinner.
        activity.progressBar.setVisibility(state == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        activity.progressBar.setVisibility(View.GONE);
        // The text is error.toString(), so it begins with the exception class name.
        MessageToast.show(activity.getApplicationContext(), error.toString());
    }
}
