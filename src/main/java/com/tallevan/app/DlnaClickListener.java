package com.tallevan.app;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Hands the stream to a cast (DLNA) app chosen by the user.
 */
public class DlnaClickListener implements View.OnClickListener {

    private final PlyActivity activity;

    public DlnaClickListener(PlyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(activity.getIntent().getStringExtra("playurl")), "video/*");
        // A chooser is shown every time, so no app is remembered as the default.
        activity.startActivity(Intent.createChooser(intent, "Cast"));
    }
}
