/*
 * Builds PlyActivity from system properties, then drives the Robolectric main looper in a loop and
 * prints each change it sees instead of asserting anything: player states and errors through an
 * added listener, new toasts by their count, shifts in controller visibility, and dialogs that
 * open or close. The texts helper flattens a view tree into strings and is shared with
 * PlyActivityTest for reading dialog contents.
 */
package com.tallevan.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part: starts PlyActivity with the extras given as -Dplayurl, -Dwilix and -Dreferer,
 * keeps its main looper going for -Dseconds of real time and prints what is on screen. Run only
 * by name (mvn test -Dtest=PlyRun), not in the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class PlyRun {

    /**
     * Indexed by ExoPlayer's state constants, which run from 1 (IDLE) to 4 (ENDED); index 0 goes
     * unused.
     */
    private static final String[] STATES = {"", "IDLE", "BUFFERING", "READY", "ENDED"};

    @Test
    public void run() throws Exception {
        // A missing property becomes an empty extra.
        Intent intent = new Intent()
                .putExtra("playurl", System.getProperty("playurl", ""))
                .putExtra("wilix", System.getProperty("wilix", ""))
                .putExtra("referer", System.getProperty("referer", ""));
        PlyActivity activity = Robolectric.buildActivity(PlyActivity.class, intent).setup().get();
        // The listener is added only after setup, so the state reached by then is printed once
        // here.
        System.out.println("player: " + STATES[activity.player.getPlaybackState()]);
        activity.player.addListener(new Player.EventListener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                System.out.println("player: " + STATES[state]);
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                System.out.println("player error: " + error + ": " + error.getCause());
            }
        });
        // told holds the dialogs last reported as showing, toasts the toast count already printed
        // and controls the last printed visibility, with null forcing the first print.
        List<Dialog> told = new ArrayList<>();
        int toasts = 0;
        Boolean controls = null;
        // Integer.parseInt throws NumberFormatException for a non-numeric -Dseconds; the default
        // is 20.
        long end = System.currentTimeMillis() + 1000L * Integer.parseInt(System.getProperty("seconds", "20"));
        while (System.currentTimeMillis() < end) {
            // Each round advances the looper's clock by 100 ms and sleeps 100 ms, so looper time
            // roughly tracks real time for the player and network threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            // Only the latest toast is printed, so several toasts shown within one round yield one
            // line.
            if (toasts < ShadowToast.shownToastCount()) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            if (controls == null || controls != activity.playerView.isControllerVisible()) {
                controls = activity.playerView.isControllerVisible();
                System.out.println("controls: " + (controls ? "shown" : "hidden"));
            }
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // A dialog is reported only when its showing state differs from told: shown and
                // not yet reported, or reported but now hidden.
                if (dialog.isShowing() != told.contains(dialog)) {
                    if (dialog.isShowing()) {
                        told.add(dialog);
                        System.out.println("dialog: " + texts(dialog.getWindow().getDecorView(), new ArrayList<>()));
                    } else {
                        told.remove(dialog);
                        System.out.println("dialog closed");
                    }
                }
            }
        }
    }

    /** Each text on screen; a clickable one, a button, in brackets. */
    static List<String> texts(View view, List<String> out) {
        // isShown leaves out texts in hidden views or under hidden parents, and empty texts are
        // skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString();
            out.add(view.isClickable() ? "[" + text + "]" : text);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
