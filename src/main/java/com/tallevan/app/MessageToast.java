/*
 * Shows a short toast; HlsPlayerListener and PipClickListener report to the user through it.
 */
package com.tallevan.app;

import android.content.Context;
import android.widget.Toast;

public class MessageToast {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
