/*
 * Puts the activity into picture-in-picture with default parameters where the platform supports it
 * and otherwise tells the user in a toast.
 */
package com.tallevan.app;

import android.app.PictureInPictureParams;
import android.os.Build;
import android.view.View;

public class PipClickListener implements View.OnClickListener {

    private final PlyActivity activity;

    public PipClickListener(PlyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // PictureInPictureParams exists only from API 26, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.enterPictureInPictureMode(new PictureInPictureParams.Builder().build());
        } else {
            MessageToast.show(activity.getApplicationContext(), "Picture-in-picture is not available");
        }
    }
}
