/*
 * Robolectric tests that drive PlyActivity end to end against a local HTTP server. Each test
 * starts the activity with playurl, wilix and referer extras, lets the main looper and background
 * threads run, then checks the requests the server saw, player state, views, dialogs, toasts and
 * started intents. The server records the headers of every path it serves, and the helpers start,
 * await, show and byText share the activity and controller fields that start sets. The
 * interstitial ad shows up as a plain AlertDialog.
 */
package com.tallevan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import cn.jzvd.R;

@RunWith(RobolectricTestRunner.class)
public class PlyActivityTest {

    /**
     * The User-Agent the first test expects on requests when the wilix extra is empty.
     */
    private static final String DEFAULT_AGENT = "Mozilla/5.0 (Linux; Android 10; JNY-LX1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/107.0.0.0 Mobile Safari/537.36";

    private HttpServer server;
    /**
     * Maps each path to the last User-Agent and Referer seen for it; concurrent because server
     * threads write while the test thread reads.
     */
    private final Map<String, String[]> seen = new ConcurrentHashMap<>();
    private String base;
    private ActivityController<PlyActivity> controller;
    private PlyActivity activity;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, read back into base; backlog 0 uses the system
        // default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            seen.put(path, new String[]{exchange.getRequestHeaders().getFirst("User-Agent"), exchange.getRequestHeaders().getFirst("Referer")});
            // A one-segment HLS playlist for .m3u8 paths, the WAV clip for .wav, a small JSON
            // object for /update.json and nothing for any other path, seg.ts included.
            byte[] body = path.endsWith(".m3u8") ? "#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXTINF:1,\nseg.ts\n#EXT-X-ENDLIST\n".getBytes()
                    : path.endsWith(".wav") ? wav() : path.equals("/update.json") ? "{\"a\":1}".getBytes() : null;
            // A length of -1 tells HttpServer there is no body, so unknown paths get a bare 404,
            // which the error test relies on through /missing.mp4.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // Stops at once, with no grace period for open exchanges.
        server.stop(0);
    }

    /** Half a second of 8 kHz 16-bit mono silence. */
    private static byte[] wav() {
        // 8000 data bytes at 2 bytes per sample make 4000 samples, half a second at 8000 Hz.
        int data = 8000;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + data).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // The usual 44-byte WAV header: the RIFF size is file length minus 8 (44 + 8000 - 8 = 36 +
        // 8000), format 1 is PCM with 1 channel, byte rate 16000 = 8000 Hz × 2 bytes, block align
        // 2 and 16 bits per sample; the zero-filled data is silence.
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(data);
        return b.array();
    }

    /**
     * setup takes the activity through create, start and resume; idling the paused main looper
     * then runs tasks posted during startup, such as the ad load.
     */
    private PlyActivity start(String url, String wilix, String referer) {
        Intent intent = new Intent().putExtra("playurl", url).putExtra("wilix", wilix).putExtra("referer", referer);
        controller = Robolectric.buildActivity(PlyActivity.class, intent).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Polls up to 300 times; each round moves the main looper's clock by 100 ms and sleeps 20 ms
     * of real time so server, player and request threads can progress, about 6 s at most. The
     * final assert fails the test if the condition never held.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Depth-first search for the first TextView whose text matches exactly; it gives null when
     * none does, so a missing button fails with a NullPointerException at performClick.
     */
    private static View byText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = byText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * A complete update response that tests alter one key at a time; every value is a string,
     * flags such as "true" included.
     */
    private static Map<String, Object> update(String alertOption) {
        Map<String, Object> json = new HashMap<>();
        json.put("dialogTitle", "New version");
        json.put("dialogSubtitle", "Please update");
        json.put("dialogBtnMainTxt", "Update");
        json.put("dialogBtnExtraTxt", "Later");
        json.put("dialogOption", "update");
        json.put("alertOption", alertOption);
        json.put("dialogBtnMain", "true");
        json.put("dialogBtnExtra", "true");
        json.put("dialogBtnMainClick", "browser");
        json.put("openLinkMain", "https://example.org/app");
        json.put("dialogBtnExtraClick", "dismiss");
        json.put("isCancelable", "true");
        json.put("newVersion", "2.0");
        json.put("isOneTime", "false");
        return json;
    }

    /**
     * The map goes through Gson as the service's JSON would. The dialog returned is the activity
     * field for the chosen alertOption, so the test sees whatever that field holds after the call.
     */
    private Dialog show(Map<String, Object> json) {
        activity.showUpdateDialog(new Gson().toJson(json));
        shadowOf(Looper.getMainLooper()).idle();
        return "sheet".equals(json.get("alertOption")) ? activity.bottomSheetDialog : activity.alertDialog;
    }

    @Test
    public void hlsRequestsCarryDefaultHeadersAndWindowIsFullscreen() throws Exception {
        // With empty wilix and referer extras the test expects the default User-Agent and the
        // Referer "test" on the playlist request.
        start(base + "/live.m3u8", "", "");
        await(() -> seen.containsKey("/live.m3u8"));
        assertEquals(DEFAULT_AGENT, seen.get("/live.m3u8")[0]);
        assertEquals("test", seen.get("/live.m3u8")[1]);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void progressivePlaysWithGivenHeadersAndHidesSpinner() throws Exception {
        start(base + "/tone.wav", "Agent/1.0", "http://ref.test/");
        // The clip lasts half a second, so the player may already be ENDED when polled; either
        // state means it loaded.
        await(() -> activity.player.getPlaybackState() == Player.STATE_READY || activity.player.getPlaybackState() == Player.STATE_ENDED);
        assertEquals("Agent/1.0", seen.get("/tone.wav")[0]);
        assertEquals("http://ref.test/", seen.get("/tone.wav")[1]);
        // HlsPlayerListener shows the spinner only while BUFFERING, so READY or ENDED leaves it
        // GONE.
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void playbackErrorIsToldAndHidesSpinner() throws Exception {
        start(base + "/missing.mp4", "", "");
        await(() -> activity.player.getPlayerError() != null);
        // The error listener's toast may still be queued on the main looper when await returns.
        shadowOf(Looper.getMainLooper()).idle();
        // HlsPlayerListener toasts error.toString(), which begins with the exception class name.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ExoPlaybackException"));
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void httpRequesterAnswersOnMainThread() throws Exception {
        start(base + "/live.m3u8", "", "");
        List<String> answers = new ArrayList<>();
        HttpRequester.ResponseListener listener = new HttpRequester.ResponseListener() {
            @Override
            public void onResponse(String tag, String response) {
                // Each answer records its tag, whether it ran on the main looper and the trimmed
                // body; trim drops the newline HttpRequester adds after each line.
                answers.add(tag + (Looper.myLooper() == Looper.getMainLooper()) + response.trim());
            }

            @Override
            public void onErrorResponse(String tag, String message) {
                answers.add(tag + (Looper.myLooper() == Looper.getMainLooper()) + "error");
            }
        };
        HttpRequester requester = new HttpRequester(activity);
        requester.startRequest("GET", base + "/update.json", "ok", listener);
        requester.startRequest("GET", base + "/none.json", "404", listener);
        // Port 1 is expected to refuse the connection, so this request fails with an IOException
        // rather than an HTTP code.
        requester.startRequest("GET", "http://127.0.0.1:1/update.json", "refused", listener);
        await(() -> answers.size() == 3);
        // The three threads finish in any order, so membership is checked, not position.
        assertTrue(answers.contains("oktrue{\"a\":1}"));
        assertTrue(answers.contains("404trueerror"));
        assertTrue(answers.contains("refusedtrueerror"));
    }

    @Test
    public void updateDialogFollowsItsRules() throws Exception {
        start(base + "/live.m3u8", "", "");
        // The alert dialog and, below, the bottom sheet must each show the title and subtitle
        // texts.
        Dialog dialog = show(update("dialog"));
        assertTrue(dialog.isShowing());
        assertTrue(PlyRun.texts(dialog.getWindow().getDecorView(), new ArrayList<>()).containsAll(java.util.Arrays.asList("New version", "Please update")));
        Dialog sheet = show(update("sheet"));
        assertTrue(sheet.isShowing());
        assertTrue(PlyRun.texts(sheet.getWindow().getDecorView(), new ArrayList<>()).containsAll(java.util.Arrays.asList("New version", "Please update")));

        Map<String, Object> current = update("dialog");
        // The test expects no dialog when newVersion is 1.0.
        current.put("newVersion", "1.0");
        assertFalse(show(current).isShowing());

        // With isOneTime true, a given isOneTimeKey shows the dialog only once; a new key shows it
        // again.
        Map<String, Object> once = update("dialog");
        once.put("isOneTime", "true");
        once.put("isOneTimeKey", "k1");
        assertTrue(show(once).isShowing());
        assertFalse(show(once).isShowing());
        once.put("isOneTimeKey", "k2");
        assertTrue(show(once).isShowing());

        Map<String, Object> broken = update("dialog");
        // An isCancelable that is neither true nor false must end in the error toast tagged
        // CANCEL.
        broken.put("isCancelable", "maybe");
        show(broken);
        assertEquals("Updatify error [CANCEL]", ShadowToast.getTextOfLatestToast());
        // Without dialogTitle the test expects a toast naming NullPointerException.
        broken.remove("dialogTitle");
        show(broken);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("NullPointerException"));
    }

    @Test
    public void dialogButtonsActAsTheServiceSays() throws Exception {
        start(base + "/live.m3u8", "", "");
        Dialog dialog = show(update("dialog"));
        // dialogBtnMainClick is browser, so MainButtonClickListener starts a VIEW intent on
        // openLinkMain.
        byText(dialog.getWindow().getDecorView(), "Update").performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/app", opened.getDataString());
        // dialogBtnExtraClick is dismiss, which falls through to dismissing alertDialog because
        // alertOption is dialog.
        byText(dialog.getWindow().getDecorView(), "Later").performClick();
        assertFalse(dialog.isShowing());

        Map<String, Object> exit = update("sheet");
        // exit makes the main button call finishAffinity, here from the bottom sheet.
        exit.put("dialogBtnMainClick", "exit");
        byText(show(exit).getWindow().getDecorView(), "Update").performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void controlsSetPictureModesPipAndCast() throws Exception {
        String url = base + "/live.m3u8";
        start(url, "", "");
        View fullscreen = activity.findViewById(R.id.bt_fullscreenn);
        // The button starts unselected, so FullscreenClickListener gives FIT on the first click
        // and FILL on the second.
        fullscreen.performClick();
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FIT, activity.playerView.getResizeMode());
        assertTrue(fullscreen.isSelected());
        fullscreen.performClick();
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FILL, activity.playerView.getResizeMode());
        assertFalse(fullscreen.isSelected());

        activity.findViewById(R.id.set).performClick();
        // In SettingsClickListener's list item 2 is Zoom and item 0 is Fit; choosing Fit also
        // selects the fullscreen button.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, activity.playerView.getResizeMode());
        activity.findViewById(R.id.set).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FIT, activity.playerView.getResizeMode());
        assertTrue(fullscreen.isSelected());

        activity.findViewById(R.id.dlan).performClick();
        // DlnaClickListener wraps its VIEW intent in a chooser, so the cast intent is read from
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent cast = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(url, cast.getDataString());
        assertEquals("video/*", cast.getType());

        activity.findViewById(R.id.pip).performClick();
        // PipClickListener enters picture-in-picture only on API 26 and above, so this holds only
        // when Robolectric runs such an SDK.
        assertTrue(activity.isInPictureInPictureMode());
    }

    @Test
    public void longPressShowsControlsAndHideTaskHidesThem() throws Exception {
        start(base + "/live.m3u8", "", "");
        // Hiding first makes sure the long press is what shows the controls.
        activity.playerView.hideController();
        activity.playerView.performLongClick();
        assertTrue(activity.playerView.isControllerVisible());
        // The private hideControlsTask is read by reflection and run directly instead of waiting
        // for its timer.
        Field task = PlyActivity.class.getDeclaredField("hideControlsTask");
        task.setAccessible(true);
        ((TimerTask) task.get(activity)).run();
        // Lets the hide handed to the UI thread run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.playerView.isControllerVisible());
    }

    @Test
    public void adPausesPlaybackUntilClosed() throws Exception {
        start(base + "/live.m3u8", "", "");
        // start idled the main looper, so the posted ad load has already run and its dialog is the
        // latest AlertDialog.
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ad.isShowing() && activity.isAdShown);
        // InterstitialLoadHandler pauses the player before showing the ad.
        assertFalse(activity.player.getPlayWhenReady());
        // Close dismisses the dialog, whose dismiss listener calls FullScreenAdHandler to clear
        // isAdShown and resume playback.
        ad.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isAdShown);
        assertTrue(activity.player.getPlayWhenReady());
    }

    @Test
    public void pauseStopsRestartResumesBackFinishesDestroyReleases() throws Exception {
        start(base + "/live.m3u8", "", "");
        // The test expects pausing the activity to clear playWhenReady and restarting it to set it
        // again.
        controller.pause();
        assertFalse(activity.player.getPlayWhenReady());
        controller.stop().restart();
        assertTrue(activity.player.getPlayWhenReady());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // The playback thread is captured before destroy so the test can see that releasing the
        // player ended it.
        Thread playback = activity.player.getPlaybackLooper().getThread();
        controller.destroy();
        playback.join(5000);
        assertFalse(playback.isAlive());
        // destroy must cancel the private timer: Timer.schedule throws IllegalStateException once
        // a timer is cancelled.
        Field timer = PlyActivity.class.getDeclaredField("timer");
        timer.setAccessible(true);
        assertThrows(IllegalStateException.class,
                () -> ((Timer) timer.get(activity)).schedule(new HideControlsTask(activity), 1));
    }
}
