/*
 * One object serves as the settings button's click listener, which opens a list dialog, and as
 * that dialog's item listener, which applies the chosen resize mode.
 */
package com.tallevan.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

/**
 * Offers the resize modes in a list; the fullscreen button stays selected while FIT is on.
 */
public class SettingsClickListener implements View.OnClickListener, DialogInterface.OnClickListener {

    /**
     * Indexed by the dialog's item position, so the order must match the labels: item 2, "Zoom",
     * gives RESIZE_MODE_ZOOM.
     */
    private static final int[] MODES = {
            AspectRatioFrameLayout.RESIZE_MODE_FIT,
            AspectRatioFrameLayout.RESIZE_MODE_FILL,
            AspectRatioFrameLayout.RESIZE_MODE_ZOOM
    };

    private final PlyActivity activity;
    private final View fullscreenButton;

    public SettingsClickListener(PlyActivity activity, View fullscreenButton) {
        this.activity = activity;
        this.fullscreenButton = fullscreenButton;
    }

    @Override
    public void onClick(View view) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"Fit", "Fill", "Zoom"}, this)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.playerView.setResizeMode(MODES[which]);
        // Keeps the fullscreen button in step with FullscreenClickListener, which reads the
        // selected state to pick its next mode: after Zoom the button is unselected, so its next
        // click goes to FIT.
        fullscreenButton.setSelected(MODES[which] == AspectRatioFrameLayout.RESIZE_MODE_FIT);
    }
}
