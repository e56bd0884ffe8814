/*
 * Shows the player controls on a long press; HideControlsTask hides them again.
 */
package com.tallevan.app;

import android.view.View;

public class PlayerLongClickListener implements View.OnLongClickListener {

    private final PlyActivity activity;

    public PlayerLongClickListener(PlyActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        activity.playerView.showController();
        // Returning true consumes the long press.
        return true;
    }
}
