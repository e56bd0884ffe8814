/*
 * Plays a video URL taken from the launching intent in a fullscreen player. It picks an HLS source
 * when the URL contains ".m3u8" and a progressive source otherwise, and both send the intent's
 * user agent and Referer header. onCreate inflates the layout and builds the helper listener
 * objects in initViews. It then starts an interstitial ad load and calls setupPlayer, which
 * creates the player, wires the control buttons, schedules a delayed task and sends an HTTP GET.
 * showUpdateDialog turns a JSON string into a dialog or bottom sheet built entirely in code, and
 * shows it only when the configured version differs from the installed one. The helper objects all
 * receive this activity and share its fields; onDestroy cancels the timer and releases the player.
 */
package com.tallevan.app;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.jzvd.R;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Full-screen player screen; each listener, callback and task is a separate class constructed with
 * this activity, so those classes reach the player, dialogs, prefs and configMap through its
 * fields.
 */
public class PlyActivity extends AppCompatActivity {

    PlayerView playerView;
    ProgressBar progressBar;
    SimpleExoPlayer player;
    MediaSource mediaSource;
    /**
     * Created in setupPlayer and run once by timer; it stays referenced here after it fires.
     */
    private TimerTask hideControlsTask;
    InterstitialAd interstitialAd;
    String interstitialAdUnitId;
    /**
     * One timer for the whole activity lifetime. Its background thread runs hideControlsTask, not
     * the main thread, and it is cancelled in onDestroy.
     */
    private Timer timer = new Timer();
    double elapsedSeconds = 0;
    BottomSheetDialog bottomSheetDialog;
    private HttpRequester httpRequester;
    private HttpRequester.ResponseListener responseListener;
    private SharedPreferences prefs;
    InterstitialAdLoadCallback interstitialLoadCallback;
    FullScreenContentCallback fullScreenCallback;
    AlertDialog alertDialog;
    /**
     * Replaced wholesale by showUpdateDialog with the parsed JSON; that method adds alertOption
     * and dialogFont when they are missing, so later reads of those two keys find a value.
     */
    HashMap<String, Object> configMap = new HashMap<>();
    /**
     * These three are overwritten from intent extras in setupPlayer. The "playurl", "wilix" and
     * "referer" extras must all be present, because contains and equals are called on them
     * directly.
     */
    private String playUrl = "";
    private String userAgent = "";
    private String referer = "";
    boolean isAdShown = false;

    /**
     * Reads userAgent and referer at call time, so it must run after setupPlayer has replaced
     * empty values with defaults. Each call builds a fresh data source factory, so every playlist
     * and segment request of the returned source carries the Referer header.
     */
    private MediaSource buildMediaSource(Uri uri) {
        DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory(userAgent);
        dataSourceFactory.getDefaultRequestProperties().set("Referer", referer);
        return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
    }

    /**
     * Read-modify-write of the window flags. For example, with flags 0b1010 and bits 0b0010,
     * on=false gives 0b1000 and leaves the other bits untouched. setAttributes is required for the
     * change to reach the window.
     */
    private void setWindowFlag(int bits, boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();

        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Must run after setContentView, because findViewById returns null before the layout exists.
     * It must also run before the ad load and setupPlayer, which use the callbacks and requester
     * created here.
     */
    private void initViews(Bundle savedInstanceState) {

        playerView = findViewById(R.id.playerView);
        progressBar = findViewById(R.id.progressBar);

        httpRequester = new HttpRequester(this);
        // Private preferences file; showUpdateDialog stores the last shown one-time key here under
        // "isOneTime".
        prefs = getSharedPreferences("UCSP", MODE_PRIVATE);

        // Set long-click listener on playerView
        playerView.setOnLongClickListener(new PlayerLongClickListener(this));

        // Listener for Response
        responseListener = new UpdateResponseHandler(this);

        // Callback for loading adverts
        interstitialLoadCallback = new InterstitialLoadHandler(this);

        // Callback for adverts LifeCycles
        fullScreenCallback = new FullScreenAdHandler(this);

    }

    /**
     * Reads the stream settings from the intent and builds and starts the player. It then wires
     * the controls, sends the configuration request and switches the window to an edge-to-edge
     * fullscreen layout.
     */
    private void setupPlayer() {

        // Run the scheduled task after 15 seconds
        hideControlsTask = new HideControlsTask(this);
        // Fires once, 15000 ms after setup, on the timer thread; it is never repeated.
        timer.schedule(hideControlsTask, 15000);

        playUrl = getIntent().getStringExtra("playurl");
        userAgent = getIntent().getStringExtra("wilix");
        referer = getIntent().getStringExtra("referer");
        // Adaptive track selection with a bandwidth meter lets the player switch between HLS
        // variant bitrates as measured throughput changes.
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector(new AdaptiveTrackSelection.Factory())).setBandwidthMeter(new DefaultBandwidthMeter()).setLoadControl(new DefaultLoadControl()).build();

        // A plain substring test, so ".../index.m3u8?token=x" and any URL with ".m3u8" anywhere in
        // it take the HLS path; all others are treated as a single progressive file.
        if (playUrl.contains(".m3u8")){

            // Set a default config
            if (referer.equals("")){
                // Defaults are applied before buildMediaSource, which reads the fields rather than
                // taking them as arguments.
                referer = "test";
            } if (userAgent.equals("")){
                userAgent = "Mozilla/5.0 (Linux; Android 10; JNY-LX1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/107.0.0.0 Mobile Safari/537.36";
            }
            // This local variable shadows the mediaSource field, so on the HLS path the field is
            // not assigned.
            MediaSource mediaSource = buildMediaSource(Uri.parse(playUrl));
            onPlayerPrepared();
            playerView.setPlayer(player);
            playerView.setKeepScreenOn(true);
            // prepare starts loading; with play-when-ready set, playback begins as soon as enough
            // is buffered.
            player.prepare(mediaSource);
            player.setPlayWhenReady(true);
            player.addListener(new HlsPlayerListener(this));

        } else {

            if (referer.equals("")){
                referer = "test";
            } if (userAgent.equals("")){
                userAgent = "Mozilla/5.0 (Linux; Android 10; JNY-LX1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/107.0.0.0 Mobile Safari/537.36";
            }

            Uri videoUri = Uri.parse(playUrl);
            // Same header setup as buildMediaSource, but feeding a progressive source.
            // DefaultExtractorsFactory detects the container format from the downloaded bytes
            // instead of the URL.
            DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory(userAgent);
            dataSourceFactory.getDefaultRequestProperties().set("Referer", referer);
            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(videoUri);
            playerView.setPlayer(player);
            playerView.setKeepScreenOn(true);
            player.prepare(mediaSource);
            player.setPlayWhenReady(true);
            player.addListener(new ExtractorPlayerListener(this));

        }

        // onPlayerPrepared is an empty hook, so this call has an effect only in a subclass that
        // overrides it.
        onPlayerPrepared();
        // The control buttons are looked up inside playerView's controller layout, so this runs
        // after setPlayer on both branches.
        setupControlListeners();

        // Initialise Updatify Check
        httpRequester.startRequest("GET", "https://nerbly.com/updatify/apiv1/files/PLACEHOLDER_FILE_ID.json", "", responseListener);

        // FILL stretches the video to the view bounds, ignoring its aspect ratio.
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and above, content may extend into the display cutout along the short
            // edges, so the video can reach behind a notch.
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        // Only on API 19 and 20, where translucent bars are the way to draw content behind them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // These layout flags let content extend under the status and navigation bars; they do
            // not hide the bars.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, the translucent flags are cleared because bar colors are not
            // applied while they are set; the bars are then made fully transparent.
            setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }


    }

    /**
     * Intentionally empty; it is public so a subclass can react once the player has its source.
     */
    public void onPlayerPrepared() {}

    /**
     * Parses the JSON into configMap and builds the dialog views in code. A missing required key
     * makes toString throw NullPointerException and an invalid color string makes Color.parseColor
     * throw. Both end in the outer catch, so nothing is shown. Gson maps JSON values into Object
     * as Boolean, Double or String, so comparing against "true" matches both true and "true".
     */
    public void showUpdateDialog(String jsonResponse) {

        try {

            // The installed version name is compared with newVersion at the end to decide whether
            // to show anything.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionname = pInfo.versionName;

            Gson gson = new Gson();
            Type type = new TypeToken<HashMap<String, Object>>() {}.getType();
            configMap = gson.fromJson(jsonResponse, type);

            String dialogTitle = configMap.get("dialogTitle").toString();
            String dialogSubTitle = configMap.get("dialogSubtitle").toString();
            String dialogBtnExtraTxt = configMap.get("dialogBtnExtraTxt").toString();
            String dialogBtnMainTxt = configMap.get("dialogBtnMainTxt").toString();
            String dialogColorAccent = "";
            String dialogColorBg = "";
            String dialogTextColor = "";
            double dialogRadius = 0;
            String dialogBtnTxtclr = "";

            // The three presets differ only in accent color, sharing a white card, radius 60 and
            // dark text. Any other dialogOption, including "custom", must supply all five custom
            // keys.
            if (configMap.get("dialogOption").toString().equals("warning")) {
                dialogColorAccent = "#BD081C";
                dialogColorBg = "#FFFFFF";
                dialogRadius = 60;
                dialogTextColor = "#212121";
                dialogBtnTxtclr = "#FFFFFF";
            } else if (configMap.get("dialogOption").toString().equals("update")) {
                dialogColorAccent = "#0084FF";
                dialogColorBg = "#FFFFFF";
                dialogRadius = 60;
                dialogTextColor = "#212121";
                dialogBtnTxtclr = "#FFFFFF";
            } else if (configMap.get("dialogOption").toString().equals("message")) {
                dialogColorAccent = "#00B489";
                dialogColorBg = "#FFFFFF";
                dialogRadius = 60;
                dialogTextColor = "#212121";
                dialogBtnTxtclr = "#FFFFFF";
            } else {

                dialogColorAccent = configMap.get("customDialogAccent").toString();
                dialogColorBg = configMap.get("customDialogBack").toString();
                // Gson yields a Double for a JSON number. For example, 24 becomes 24.0, then
                // "24.0", then 24.0, and a string "24" parses the same way.
                dialogRadius = Double.parseDouble(configMap.get("customDialogRound").toString());
                dialogTextColor = configMap.get("customDialogMainTxtColor").toString();
                dialogBtnTxtclr = configMap.get("customDialogBtnTxtColor").toString();
            }

            // Only "sheet" and "dialog" are recognised. Any other value builds neither container,
            // so no show call below applies.
            if (!configMap.containsKey("alertOption")) {
                configMap.put("alertOption","dialog");
            }

            // The string "null" is a marker meaning no custom font, compared by equals below; it
            // is not a Java null.
            String font = "null";

            if (configMap.containsKey("dialogFont")) {
                font = configMap.get("dialogFont").toString();
                // The extension is stripped because the asset path is rebuilt as "fonts/" + font +
                // ".ttf"; for example "Roboto.ttf" becomes "Roboto" and then "fonts/Roboto.ttf".
                if (font.contains(".ttf")) {
                    font = font.replace(".ttf", "");
                }
            } else {
                configMap.put("dialogFont","null");
            }

            // Root container: the round icon badge first, then the card holding text and buttons.
            LinearLayout superL = new LinearLayout(PlyActivity.this);
            superL.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    0
            ));
            superL.setPadding(0,
                    0,
                    0,
                    0);
            superL.setOrientation(LinearLayout.VERTICAL);
            superL.setGravity(Gravity.CENTER);

            if (configMap.get("alertOption").toString().equals("sheet")) {
                bottomSheetDialog = new BottomSheetDialog(PlyActivity.this);
                bottomSheetDialog.setContentView(superL);
                // The sheet's own container background is cleared so only the rounded card is
                // visible.
                bottomSheetDialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
            } else if (configMap.get("alertOption").toString().equals("dialog")) {
                alertDialog = new AlertDialog.Builder(PlyActivity.this).create();
                alertDialog.setView(superL);
                // The dialog window background is made transparent for the same reason as the
                // sheet container.
                alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }

            GradientDrawable primaryColor = new GradientDrawable();
            primaryColor.setColor(Color.parseColor(dialogColorAccent));
            // A radius of 100 exceeds half of the 175 px side (87.5), so the badge is drawn as a
            // full circle.
            primaryColor.setCornerRadius(100);

            LinearLayout logoL = new LinearLayout(PlyActivity.this);
            // Sizes here and throughout are raw pixels, not dp, so the dialog's apparent size
            // varies with screen density.
            logoL.setLayoutParams(new LinearLayout.LayoutParams(
                    175,
                    175,
                    0
            ));
            logoL.setPadding(
                    0,
                    0,
                    0,
                    0);
            logoL.setOrientation(LinearLayout.VERTICAL);
            logoL.setGravity(Gravity.CENTER);
            logoL.setBackground(primaryColor);
            superL.addView(logoL);

            GradientDrawable baseColor = new GradientDrawable();
            baseColor.setColor(Color.parseColor(dialogColorBg));
            baseColor.setCornerRadius((float) dialogRadius);

            LinearLayout.LayoutParams margins = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // Insets the card 40 px from each side of the root layout.
            margins.setMargins(40, 0, 40, 0);

            LinearLayout innerLayout = new LinearLayout(PlyActivity.this);
            innerLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    0
            ));
            // The 140 px top padding keeps the title below the part of the badge that overlaps the
            // card.
            innerLayout.setPadding(
                    45,
                    140,
                    45,
                    45);
            innerLayout.setLayoutParams(margins);
            innerLayout.setOrientation(LinearLayout.VERTICAL);
            innerLayout.setGravity(Gravity.CENTER);
            innerLayout.setBackground(baseColor);
            superL.addView(innerLayout);
            // Worked overlap: the badge occupies 0–175 and is moved down 30 to 30–205, while the
            // card starts at 175 and is moved up 57.5 to 117.5. They overlap by 87.5 px, half the
            // badge, which stays less than the 140 px top padding.
            innerLayout.setTranslationY(-57.5F);

            TextView titleText = new TextView(PlyActivity.this);
            titleText.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    0
            ));
            titleText.setPadding(0, 0, 0, 0);
            titleText.setGravity(Gravity.CENTER);
            titleText.setText(dialogTitle);
            titleText.setTextSize(16);

            if (configMap.get("dialogFont").toString().equals("null")) {
                titleText.setTypeface(null, Typeface.BOLD);
            } else {
                try {
                    // A missing or unreadable asset throws, and the catch falls back to the
                    // default bold typeface; the same pattern repeats for each text view.
                    Typeface customFont = Typeface.createFromAsset(getAssets(), "fonts/" + font + ".ttf");
                    titleText.setTypeface(customFont, Typeface.BOLD);
                } catch (Exception e) {
                    titleText.setTypeface(null, Typeface.BOLD);
                }
            }

            titleText.setTextColor(Color.parseColor(dialogTextColor));
            // The title is kept to one line.
            titleText.setSingleLine(true);
            innerLayout.addView(titleText);

            LinearLayout titleSpacer = new LinearLayout(PlyActivity.this);
            titleSpacer.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    15,
                    0
            ));
            titleSpacer.setPadding(10, 10, 10, 10);
            titleSpacer.setOrientation(LinearLayout.HORIZONTAL);
            titleSpacer.setGravity(Gravity.CENTER);
            innerLayout.addView(titleSpacer);

            TextView subtitleText = new TextView(PlyActivity.this);
            subtitleText.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    0
            ));
            subtitleText.setPadding(0, 20, 0, 20);
            subtitleText.setGravity(Gravity.CENTER);
            subtitleText.setText(dialogSubTitle);
            subtitleText.setTextSize(14);

            if (configMap.get("dialogFont").toString().equals("null")) {
                subtitleText.setTypeface(null, Typeface.NORMAL);
            } else {
                try {
                    Typeface customFont = Typeface.createFromAsset(getAssets(), "fonts/" + font + ".ttf");
                    subtitleText.setTypeface(customFont, Typeface.NORMAL);
                } catch (Exception e) {
                    subtitleText.setTypeface(null, Typeface.NORMAL);
                }
            }

            subtitleText.setTextColor(Color.parseColor(dialogTextColor));
            innerLayout.addView(subtitleText);

            ImageView logoImage = new ImageView(PlyActivity.this);
            logoImage.setLayoutParams(new LinearLayout.LayoutParams(
                    90,
                    90,
                    0
            ));
            logoImage.setPadding(
                    0,
                    0,
                    0,
                    0);
            // Only the exact value "custom" loads the remote icon URL. Any other non-preset value
            // uses custom colors but falls through to the update icon below.
            if (configMap.get("dialogOption").toString().equals("custom")) {
                Glide.with(getApplicationContext())
                        .load(Uri.parse(configMap.get("customDialogIcon").toString()))
                        .into(logoImage);
            } else {
                if (configMap.get("dialogOption").toString().equals("message")) {
                    Glide.with(getApplicationContext())
                            .load(Uri.parse("https://nerbly.com/updatify/media/dialog/dia_msg.png"))
                            .into(logoImage);
                } else if (configMap.get("dialogOption").toString().equals("warning")) {
                    Glide.with(getApplicationContext())
                            .load(Uri.parse("https://nerbly.com/updatify/media/dialog/dia_warning.png"))
                            .into(logoImage);
                } else {
                    Glide.with(getApplicationContext())
                            .load(Uri.parse("https://nerbly.com/updatify/media/dialog/dia_update.png"))
                            .into(logoImage);
                }
                // Both the pressed and unpressed states map to white, so preset icons are always
                // tinted white over the accent circle; custom icons keep their own colors.
                logoImage.setImageTintList(new ColorStateList(
                        new int[][]{
                                new int[]{-android.R.attr.state_pressed},
                                new int[]{android.R.attr.state_pressed}
                        },
                        new int[]{
                                Color.parseColor("#FFFFFF"),
                                Color.parseColor("#FFFFFF")
                        }
                ));
            }
            logoL.addView(logoImage);

            // The elevation makes the badge draw above the card; without it, the card, added
            // later, would cover the overlapping half.
            logoL.setElevation(5);
            logoL.setTranslationY(30);

            // The secondary button uses the card's background color, so it reads as a flat text
            // button. Its stroke width of 0 draws no border, and #EEEEEE is the ripple on touch.
            if (configMap.get("dialogBtnExtra").toString().equals("true")) {
                LinearLayout extraButtonSpacer = new LinearLayout(PlyActivity.this);
                extraButtonSpacer.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        50,
                        0
                ));
                extraButtonSpacer.setPadding(8, 8, 8, 8);
                extraButtonSpacer.setOrientation(LinearLayout.HORIZONTAL);
                innerLayout.addView(extraButtonSpacer);

                TextView extraBUTTON = new TextView(PlyActivity.this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        100,
                        1.0f
                );
                extraBUTTON.setLayoutParams(params);
                extraBUTTON.setPadding(16, 8, 16, 8);
                extraBUTTON.setText(dialogBtnExtraTxt);
                extraBUTTON.setTextSize(14);
                extraBUTTON.setTextColor(Color.parseColor(dialogTextColor));
                extraBUTTON.setGravity(Gravity.CENTER);
                if (configMap.get("dialogFont").toString().equals("null")) {
                    extraBUTTON.setTypeface(null, Typeface.NORMAL);
                } else {
                    try {
                        Typeface customFont = Typeface.createFromAsset(getAssets(), "fonts/" + font + ".ttf");
                        extraBUTTON.setTypeface(customFont, Typeface.NORMAL);
                    } catch (Exception e) {
                        extraBUTTON.setTypeface(null, Typeface.NORMAL);
                    }
                }
                innerLayout.addView(extraBUTTON);
                GradientDrawable buttonBackground = new GradientDrawable();
                buttonBackground.setColor(Color.parseColor(dialogColorBg));
                buttonBackground.setCornerRadius((float) dialogRadius);
                buttonBackground.setStroke(0, Color.parseColor(dialogColorAccent));
                extraBUTTON.setBackground(
                        new RippleDrawable(new ColorStateList(
                                new int[][]{ new int[] {}},
                                new int[]{ Color.parseColor("#EEEEEE") }
                        ), buttonBackground, null)
                );
                // The click handler receives this activity, so it can reach the dialog fields and
                // configMap.
                extraBUTTON.setOnClickListener(new ExtraButtonClickListener(this));
            }

            // The primary button is filled with the accent color and uses the configured button
            // text color.
            if (configMap.get("dialogBtnMain").toString().equals("true")) {
                LinearLayout mainButtonSpacer = new LinearLayout(PlyActivity.this);
                mainButtonSpacer.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        30,
                        0
                ));
                mainButtonSpacer.setPadding(8, 8, 8, 8);
                mainButtonSpacer.setOrientation(LinearLayout.HORIZONTAL);
                innerLayout.addView(mainButtonSpacer);

                TextView mainBUTTON = new TextView(PlyActivity.this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        100,
                        0
                );
                mainBUTTON.setLayoutParams(params);
                mainBUTTON.setPadding(16, 8, 16, 8);
                mainBUTTON.setText(dialogBtnMainTxt);
                mainBUTTON.setTextSize(14);
                mainBUTTON.setTextColor(Color.parseColor(dialogBtnTxtclr));
                mainBUTTON.setGravity(Gravity.CENTER);
                if (configMap.get("dialogFont").toString().equals("null")) {
                    mainBUTTON.setTypeface(null, Typeface.NORMAL);
                } else {
                    try {
                        Typeface customFont = Typeface.createFromAsset(getAssets(), "fonts/" + font + ".ttf");
                        mainBUTTON.setTypeface(customFont, Typeface.NORMAL);
                    } catch (Exception e) {
                        mainBUTTON.setTypeface(null, Typeface.NORMAL);
                    }
                }
                innerLayout.addView(mainBUTTON);
                GradientDrawable buttonBackground = new GradientDrawable();
                buttonBackground.setColor(Color.parseColor(dialogColorAccent));
                buttonBackground.setCornerRadius((float) dialogRadius);
                buttonBackground.setStroke(0, Color.parseColor(dialogColorAccent));
                mainBUTTON.setBackground(
                        new RippleDrawable(new ColorStateList(
                                new int[][]{ new int[] {}},
                                new int[]{ Color.parseColor("#EEEEEE") }
                        ), buttonBackground, null)
                );
                mainBUTTON.setOnClickListener(new MainButtonClickListener(this));
            }

            // isCancelable must be exactly "true" or "false"; any other value only reports an
            // error and leaves the container's cancelable setting unchanged.
            if (configMap.get("isCancelable").toString().equals("false")) {
                if (configMap.get("alertOption").toString().equals("sheet")) {
                    bottomSheetDialog.setCancelable(false);
                } else if (configMap.get("alertOption").toString().equals("dialog")) {
                    alertDialog.setCancelable(false);
                }
            } else if (configMap.get("isCancelable").toString().equals("true")) {
                if (configMap.get("alertOption").toString().equals("sheet")) {
                    bottomSheetDialog.setCancelable(true);
                } else if (configMap.get("alertOption").toString().equals("dialog")) {
                    alertDialog.setCancelable(true);
                }
            } else {
                MessageToast.show(getApplicationContext(), "Updatify error [CANCEL]");
            }

            // Any difference counts, not only a newer version. With installed "1.2", newVersion
            // "1.3" shows the dialog, while "1.2" shows nothing.
            if (!configMap.get("newVersion").toString().equals(versionname)) {
                // One-time mode stores the key before showing. For example, with "k1" stored,
                // later launches with "k1" skip the dialog; changing the key to "k2" shows it once
                // more.
                if (configMap.get("isOneTime").toString().equals("true")) {
                    if (!prefs.getString("isOneTime", "").equals(configMap.get("isOneTimeKey").toString())) {
                        // commit writes synchronously, so the key is on disk before the dialog
                        // appears.
                        prefs.edit().putString("isOneTime", configMap.get("isOneTimeKey").toString()).commit();
                        if (configMap.get("alertOption").toString().equals("sheet")) {
                            bottomSheetDialog.show();
                        } else if (configMap.get("alertOption").toString().equals("dialog")) {
                            alertDialog.show();
                        }
                    }
                } else {
                    if (configMap.get("alertOption").toString().equals("sheet")) {
                        bottomSheetDialog.show();
                    } else if (configMap.get("alertOption").toString().equals("dialog")) {
                        alertDialog.show();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while parsing or building is reported with the exception text instead of
            // a dialog.
            MessageToast.show(getApplicationContext(), e.toString());
        }
    }

    /**
     * All four buttons are looked up inside playerView's controller layout. A null from
     * findViewById makes setOnClickListener throw. The settings listener also receives the
     * fullscreen button.
     */
    public void setupControlListeners() {

        ImageView fullS = playerView.findViewById(R.id.bt_fullscreenn);
        ImageView pip = playerView.findViewById(R.id.pip);
        ImageView cast = playerView.findViewById(R.id.dlan);
        ImageView sett = playerView.findViewById(R.id.set);

        cast.setOnClickListener(new DlnaClickListener(this));
        pip.setOnClickListener(new PipClickListener(this));
        fullS.setOnClickListener(new FullscreenClickListener(this));
        sett.setOnClickListener(new SettingsClickListener(this, fullS));
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout first, then the views and callbacks, then the ad load that
        // uses interstitialLoadCallback, then the player.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ply);

        // Initialize UI elements
        initViews(savedInstanceState);

        // Initialize Firebase and Mobile Ads
        FirebaseApp.initializeApp(this);
        MobileAds.initialize(this);

        interstitialAdUnitId = "ca-app-pub-0000000000000000/0000000000";
        // The load is asynchronous; the result arrives later through interstitialLoadCallback, not
        // here.
        InterstitialAd.load(this, interstitialAdUnitId, new AdRequest.Builder().build(), interstitialLoadCallback);

        setupPlayer();

    }

    @Override
    protected void onPause() {
        super.onPause();
        player.setPlayWhenReady(false);
        player.getPlaybackState();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        player.setPlayWhenReady(true);
        player.getPlaybackState();
    }

    @Override
    protected void onDestroy() {
        // The timer's thread and the player's playback thread would otherwise outlive the activity.
        timer.cancel();
        // After release the player cannot be prepared or played again; the activity must not touch
        // it past this point.
        player.release();
        super.onDestroy();
    }
}
