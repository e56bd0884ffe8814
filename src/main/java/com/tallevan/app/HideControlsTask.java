package com.tallevan.app;

import java.util.TimerTask;

/**
 * A TimerTask can be scheduled only once, so each scheduling needs a new instance.
 */
public class HideControlsTask extends TimerTask {

    private final PlyActivity activity;

    public HideControlsTask(PlyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Timer threads may not touch views, so the hiding is handed to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.playerView.hideController();
            }
        });
    }
}
