package com.tallevan.app;

/**
 * The progressive path shows its state the same way as the HLS path.
 */
public class ExtractorPlayerListener extends HlsPlayerListener {

    public ExtractorPlayerListener(PlyActivity activity) {
        // Adds nothing, so the spinner and error toast behave exactly as on the HLS path.
        super(activity);
    }
}
