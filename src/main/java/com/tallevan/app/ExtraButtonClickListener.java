package com.tallevan.app;

/**
 * The extra button acts like the main one, on its own keys.
 */
public class ExtraButtonClickListener extends MainButtonClickListener {

    public ExtraButtonClickListener(PlyActivity activity) {
        // Same actions as the main button, read from the extra button's own keys.
        super(activity, "dialogBtnExtraClick", "openLinkExtra");
    }
}
