package com.tallevan.app;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Acts on the update dialog's main button as the service's JSON says: "browser" opens the link,
 * "exit" closes the app, anything else dismisses the dialog or sheet.
 */
public class MainButtonClickListener implements View.OnClickListener {

    private final PlyActivity activity;
    private final String clickKey;
    private final String linkKey;

    public MainButtonClickListener(PlyActivity activity) {
        this(activity, "dialogBtnMainClick", "openLinkMain");
    }

    /**
     * Package-private, so only classes in this package can choose other keys.
     */
    MainButtonClickListener(PlyActivity activity, String clickKey, String linkKey) {
        this.activity = activity;
        this.clickKey = clickKey;
        this.linkKey = linkKey;
    }

    @Override
    public void onClick(View view) {
        // String.valueOf makes a missing key "null", which falls through to dismissing instead of
        // throwing.
        String action = String.valueOf(activity.configMap.get(clickKey));
        if (action.equals("browser")) {
            // A missing link key, like a missing "alertOption" below, throws NullPointerException
            // from toString.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.configMap.get(linkKey).toString())));
        } else if (action.equals("exit")) {
            // finishAffinity finishes this activity and those below it in the same task.
            activity.finishAffinity();
        } else if (activity.configMap.get("alertOption").toString().equals("sheet")) {
            activity.bottomSheetDialog.dismiss();
        } else {
            activity.alertDialog.dismiss();
        }
    }
}
