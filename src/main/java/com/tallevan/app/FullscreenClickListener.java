package com.tallevan.app;

import android.view.View;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

/**
 * Toggles the picture between FILL (the start mode) and FIT; the button is selected while FIT is on.
 */
public class FullscreenClickListener implements View.OnClickListener {

    private final PlyActivity activity;

    public FullscreenClickListener(PlyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The view's selected state is the only record of FIT, so any other code that sets a mode
        // must update the selection too.
        boolean fit = !view.isSelected();
        activity.playerView.setResizeMode(fit ? AspectRatioFrameLayout.RESIZE_MODE_FIT : AspectRatioFrameLayout.RESIZE_MODE_FILL);
        view.setSelected(fit);
    }
}
