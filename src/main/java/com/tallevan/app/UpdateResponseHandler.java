/*
 * Passes the update service's response body to PlyActivity.showUpdateDialog on the UI thread,
 * where HttpRequester delivers it; the tag is not used.
 */
package com.tallevan.app;

public class UpdateResponseHandler implements HttpRequester.ResponseListener {

    private final PlyActivity activity;

    public UpdateResponseHandler(PlyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String tag, String response) {
        activity.showUpdateDialog(response);
    }

    @Override
    public void onErrorResponse(String tag, String message) {
        // An unreachable update service leaves playback undisturbed.
    }
}
