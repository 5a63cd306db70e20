/*
 * Plays one stream, whose link, type, server, logo and player name arrive as intent extras, in a
 * full-screen ExoPlayer view with an ad banner, a channel logo and custom controls. onCreate binds
 * the views and then starts playback at once on Wi-Fi or asks first on cellular, and both paths
 * run playLink and setupControls. playLink builds a player through LayoutUtils.buildPlayer, and
 * initPlayer attaches listeners that drive the shared state strings (playing, playerReady, paused)
 * and the four tried flags. A stream that has reached Ready is retried when it goes idle; one that
 * never did is released and replaced by the next untried type in HLS, DASH, SmoothStreaming,
 * Progressive order until all four fail. resetPlayer releases the player and clears the state, and
 * the lifecycle callbacks pause playback or release the player.
 */
package com.weldera.ontv_hd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import util.layout.LayoutUtils;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import app.ads.PlayerBannerEventListener;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.ui.PlayerView;
import com.inmobi.ads.InMobiBanner;

import java.util.Objects;

/**
 * Every field is public and shared by the lifecycle callbacks, the control listeners and the
 * player listener; the state flags are strings compared with equals against "YES" and "NO", not
 * booleans.
 */
public class Act_Video_Player extends AppCompatActivity{

    // WIDGET
    public RelativeLayout videoInfoLayout;
    public ImageButton backButton, playPauseButton, qualityButton, aspectRatioButton;
    public TextView durationText, positionText, errorText, reconnectingText, tryCountText, serverText, channelNameText, resolutionText;
    public View progressView;
    public FrameLayout bannerLayout;
    public ImageView logoImage;
    public PlayerView playerView;

    // VARIABLE
    public String videoType, channelName, serverName, logoLink, playerName, link = "", quality = "LQ", videoResolution, playing = "NO", playerReady = "NO", paused = "NO";
    /**
     * Counts retries of a stream that had reached Ready; it goes back to 0 on each Ready, so the
     * shown count restarts after a successful reconnect.
     */
    public int retryCount = 0;
    /**
     * Null before the first playLink, after resetPlayer, and after every stream type has failed;
     * most handlers check it for null before use.
     */
    public SimpleExoPlayer exoPlayer = null;
    /**
     * created gates onBackPressed; the tried flags record which stream types have been attempted
     * for this link and are never cleared; pauseOnStop is cleared by onUserLeaveHint so the next
     * onStop skips its own pause, and onStop sets it back.
     */
    public Boolean created = false, hlsTried = false, dashTried = false, smoothTried = false, progressiveTried = false, pauseOnStop = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Configure the ad SDK
        AdColonyAppOptions appOptions = new AdColonyAppOptions();
        appOptions.setKeepScreenOn(true);
        appOptions.setGDPRConsentString("1");
        appOptions.setGDPRRequired(true);
        AdColony.configure(this, appOptions, "YOUR_AD_APP_ID", "YOUR_AD_ZONE_ID");

        // Window features must be requested before setContentView, because requesting them
        // afterwards throws.
        supportRequestWindowFeature(Window.FEATURE_ACTIVITY_TRANSITIONS); // Request activity transitions
        supportRequestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS); // Request content transitions
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS); // Request activity transitions
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS); // Request content transitions
        hideSystemUi(); // Hide the status bar
        setContentView(R.layout.act_video_player); // Set layout content view

        // RECEIVE DATA FROM INTENT
        Intent myIntent = getIntent(); // Call Intent
        // The extras are read without defaults: VideoType is switched on in playLink and LogoLink
        // is dereferenced below, so both must be present or a NullPointerException follows.
        videoType = myIntent.getStringExtra("VideoType");
        channelName = myIntent.getStringExtra("ChannelName");
        link = myIntent.getStringExtra("LinkServer");
        serverName = myIntent.getStringExtra("ServerName");
        logoLink = myIntent.getStringExtra("LogoLink");
        playerName = myIntent.getStringExtra("PlayerName");
        // WIDGET INITIALIZATION
        videoInfoLayout = findViewById(R.id.VPL_LayoutVideoInfo);
        bannerLayout = findViewById(R.id.VPL_LayoutBannerAd);
        backButton = findViewById(R.id.VPL_ButtonBack);
        serverText = findViewById(R.id.textServer);
        playPauseButton = findViewById(R.id.btnPlayPause);
        qualityButton = findViewById(R.id.btnQuality);
        aspectRatioButton = findViewById(R.id.btnAspectRatio);
        // These use the exo_ ids that the PlayerView controller fills in itself; this activity
        // only toggles whether they are visible.
        positionText = findViewById(R.id.exo_position);
        durationText = findViewById(R.id.exo_duration);
        progressView = findViewById(R.id.exo_progress);
        playerView = findViewById(R.id.VPL_PlayerView);
        errorText = findViewById(R.id.VPL_TextError);
        reconnectingText = findViewById(R.id.VPL_TextReconnecting);
        tryCountText = findViewById(R.id.VPL_TextTryCount);
        logoImage = findViewById(R.id.VPL_ImageLogo);
        channelNameText = findViewById(R.id.VPL_ChannelName);
        resolutionText = findViewById(R.id.VPL_VideoResolution);



        // BANNER AD
        Act_Video_Player.this.bannerAd(bannerLayout);
        // LOAD EXO PLAYER
        try {
            // networkType returns 2 for Wi-Fi, 1 for cellular and 0 otherwise; with 0 neither
            // branch runs, so no stream starts and setupControls is never called, leaving the
            // buttons without listeners.
            if (networkType(Act_Video_Player.this) == 1)
                Act_Video_Player.this.showMobileDataWarning();
            else if (networkType(Act_Video_Player.this) == 2) {
                serverText.setText(String.format("Server : %s", serverName));
                this.playLink(link, videoType, quality);
                setupControls();
            }
        } catch (Exception e) {
            // An exception while starting playback becomes a short toast of its message, and
            // onCreate goes on to the logo and to setting created.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        if (!logoLink.startsWith("http://") && !logoLink.startsWith("https://")) {
            // The two branches differ only in the argument chosen by whether getCacheMode returns
            // "on".
            if (LayoutUtils.getCacheMode(this).equals("on")) {
                Glide.with(this).asBitmap().load(logoLink).diskCacheStrategy(DiskCacheStrategy.ALL).sizeMultiplier(0.25f).placeholder(R.drawable.default_logo).error(R.drawable.default_logo).fallback(R.drawable.default_logo).into(logoImage).clearOnDetach();
            } else {
                Glide.with(this).asBitmap().load(logoLink).diskCacheStrategy(DiskCacheStrategy.NONE).sizeMultiplier(0.25f).placeholder(R.drawable.default_logo).error(R.drawable.default_logo).fallback(R.drawable.default_logo).into(logoImage).clearOnDetach();
            }
        } else {
            Uri logoUri = Uri.parse(logoLink);
            if (LayoutUtils.getCacheMode(this).equals("on")) {
                Glide.with(this).asBitmap().load(logoUri).diskCacheStrategy(DiskCacheStrategy.ALL).sizeMultiplier(0.25f).placeholder(R.drawable.default_logo).error(R.drawable.default_logo).fallback(R.drawable.default_logo).into(logoImage).clearOnDetach();
            } else {
                Glide.with(this).asBitmap().load(logoUri).diskCacheStrategy(DiskCacheStrategy.NONE).sizeMultiplier(0.25f).placeholder(R.drawable.default_logo).error(R.drawable.default_logo).fallback(R.drawable.default_logo).into(logoImage).clearOnDetach();
            }
        }

        // Set last, so back presses are ignored until onCreate has run to the end; exceptions from
        // playback are caught above and do not prevent this.
        created = true;
    }

    /**
     * Sizes the banner at 320 by 50 dp converted to pixels by LayoutUtils.dpToPx, adds it to the
     * given container and starts loading; PlayerBannerEventListener gets the activity and the
     * container to handle the load events, and setupControls later shows or hides the container
     * with the controller.
     */
    private void bannerAd(FrameLayout bannerLayout) {
        //Create the Banner ad
        InMobiBanner banner = new InMobiBanner(this, 1587686123919L);
        banner.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF);
        banner.setListener(new PlayerBannerEventListener(this, bannerLayout));
        FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(LayoutUtils.dpToPx(this, 320), LayoutUtils.dpToPx(this, 50));
        bannerLayout.addView(banner, bannerLayoutParams);
        banner.load();
    }

    /**
     * Yes repeats the Wi-Fi path of onCreate and also sets the channel name; No finishes the
     * activity.
     */
    public final void showMobileDataWarning() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(Act_Video_Player.this);
        alertDialog.setTitle("Not in WIFI");
        alertDialog.setMessage("\nYou are currently using a mobile data plan." +
                "\nHighly recommended to use a wifi network, because it will consume a lot of data." +
                "\n\nDo you still want to continue?");

        // Because the dialog is cancelable, dismissing it with back or an outside touch runs
        // neither button, which leaves the activity open with no stream and no control listeners.
        alertDialog.setCancelable(true);
        alertDialog.setPositiveButton(
                "Yes", (dialog, which) -> {
                    dialog.dismiss();
                    serverText.setText(String.format("Server : %s", serverName));
                    channelNameText.setText(channelName);
                    this.playLink(link, videoType, quality);
                    setupControls();
                });

        alertDialog.setNegativeButton(
                "No", (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                });

        alertDialog.setIcon(android.R.drawable.ic_dialog_info);
        alertDialog.create().show();
    }

    /**
     * Installs every control listener once per start; the listeners read exoPlayer and the state
     * strings when they fire, so they keep working after later playLink calls replace the player.
     */
    public final void setupControls() {
        //Set onclick listener for exoPlayer surface view.
        Objects.requireNonNull(playerView.getVideoSurfaceView()).setOnClickListener(v -> {
            // Check if the controller is visible
            if (playerView.isControllerVisible()) {
                playerView.hideController();
                hideSystemUi();
            } else {
                playerView.showController();
            }
        });

        //Handle Exoplayer controller visibility state changes.
        playerView.setControllerVisibilityListener(visibility -> {
            // The visibility argument is ignored and isControllerVisible is asked instead, so the
            // banner and the info bar appear and disappear together with the controller.
            if (playerView.isControllerVisible()) {
                bannerLayout.setVisibility(View.VISIBLE);
                videoInfoLayout.setVisibility(View.VISIBLE);
            } else {
                bannerLayout.setVisibility(View.GONE);
                videoInfoLayout.setVisibility(View.GONE);
            }
        });

        //Button handlers
        backButton.setOnClickListener(v -> onBackPressed());

        // When playing is NO, after a stream ended or after resetPlayer, the button rebuilds the
        // same link with playLink instead of toggling playWhenReady.
        playPauseButton.setOnClickListener(v -> {
            if (playing.equals("YES")) {
                if (exoPlayer != null) {
                    if (exoPlayer.isPlaying()) {
                        // paused is set together with playWhenReady so that a later Ready state,
                        // after a reconnect, keeps the user's choice instead of resuming.
                        paused = "YES";
                        Drawable d = ContextCompat.getDrawable(Act_Video_Player.this, R.drawable.play);
                        playPauseButton.setImageDrawable(d);
                        exoPlayer.setPlayWhenReady(false);
                        hideSystemUi();
                    } else {
                        paused = "NO";
                        Drawable d = ContextCompat.getDrawable(Act_Video_Player.this, R.drawable.pause);
                        playPauseButton.setImageDrawable(d);
                        exoPlayer.setPlayWhenReady(true);
                        hideSystemUi();
                    }
                }
            } else {
                playLink(link, videoType, quality);
            }
        });

        // resetPlayer releases the current player first, so only one player exists at a time; the
        // tag then alternates, e.g. tag LQ gives quality HQ, playLink with HQ, tag HQ and the
        // high-quality icon. If the tag is neither value, the player is released and nothing
        // restarts.
        qualityButton.setOnClickListener(v -> {
            resetPlayer();
            // getTag returns null when the layout sets no tag, and equals on it would then throw,
            // so the button needs a starting tag of LQ or HQ.
            if (qualityButton.getTag().equals("LQ")) {
                quality = "HQ";
                playLink(link, videoType, "HQ");
                qualityButton.setTag("HQ");
                qualityButton.setImageResource(R.drawable.high_qual);
            } else if (qualityButton.getTag().equals("HQ")) {
                quality = "LQ";
                playLink(link, videoType, "LQ");
                qualityButton.setTag("LQ");
                qualityButton.setImageResource(R.drawable.low_qual);
            }
        });

        // Looks up the same id that onCreate already bound to this field.
        aspectRatioButton = findViewById(R.id.btnAspectRatio);
        aspectRatioButton.setOnClickListener(view -> {
            final CharSequence[] dialogList = {"Fit (Default)", "Full Screen (Ignore Aspect)", "Fit Width (Crop Top & Bottom)", "Fit Height (Crop Right & Left)", "Zoom (Crop All)"};
            AlertDialog.Builder builderDialog = new AlertDialog.Builder(this);
            // Not cancelable, so only an item or Cancel closes the dialog, and both reapply
            // hideSystemUi.
            builderDialog.setCancelable(false);
            builderDialog.setTitle("Scale Screen:");
            builderDialog.setItems(dialogList, (dialog, which) -> {
                // The chosen label is mapped back to an index by its text and then to a resize
                // mode, e.g. "Fit Width (Crop Top & Bottom)" gives 2 and RESIZE_MODE_FIXED_WIDTH;
                // the labels here and in the cases must match exactly, and if none match,
                // scaleScreen stays -1 and the mode does not change.
                int scaleScreen = -1;

                String selectedText = dialogList[which].toString();  //Selected item in listview
                switch (selectedText) {
                    case "Fit (Default)":
                        scaleScreen = 0;
                        break;
                    case "Full Screen (Ignore Aspect)":
                        scaleScreen = 1;
                        break;
                    case "Fit Width (Crop Top & Bottom)":
                        scaleScreen = 2;
                        break;
                    case "Fit Height (Crop Right & Left)":
                        scaleScreen = 3;
                        break;
                    case "Zoom (Crop All)":
                        scaleScreen = 4;
                        break;
                }

                switch (scaleScreen) {
                    case 0: // Fit
                        playerView.setResizeMode(com.google.android.exoplayer2.ui.AspectRatioFrameLayout.RESIZE_MODE_FIT);
                        break;

                    case 1: // Full Screen
                        playerView.setResizeMode(com.google.android.exoplayer2.ui.AspectRatioFrameLayout.RESIZE_MODE_FILL);
                        break;

                    case 2: // Widescreen (Fit Width)
                        playerView.setResizeMode(com.google.android.exoplayer2.ui.AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                        break;

                    case 3: // Fit Height
                        playerView.setResizeMode(com.google.android.exoplayer2.ui.AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
                        break;

                    case 4: // Zoom
                        playerView.setResizeMode(com.google.android.exoplayer2.ui.AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                        break;
                }
                hideSystemUi();
            });
            builderDialog.setNegativeButton(getString(R.string.cancel), (dialog, which) -> hideSystemUi());
            builderDialog.show();
        });
    }
    /**
     * Sets the tried flag for vType so the idle fallback skips that type; an unknown vType sets no
     * flag. It does not release an existing player: the quality and behind-live-window paths call
     * resetPlayer first, and playing is NO on the play-button path only after resetPlayer has run.
     */
    public final void playLink(String link, String vType, String quality) {
        // Mark this stream type as tried
        switch (vType) {
            case "HLS":
                hlsTried = true;
                break;
            case "DASH":
                dashTried = true;
                break;
            case "SmoothStreaming":
                smoothTried = true;
                break;
            case "Progressive":
                progressiveTried = true;
                break;
        }

        // The spinner stays on until the Ready state switches it to SHOW_BUFFERING_NEVER.
        playerView.setShowBuffering(PlayerView.SHOW_BUFFERING_ALWAYS);

        // The link string is parsed to a Uri here, and the type, quality and player name are
        // passed on to LayoutUtils.buildPlayer.
        exoPlayer = LayoutUtils.buildPlayer(this, Uri.parse(link), vType, quality, null, playerName);

        playerView.setPlayer(exoPlayer);
        playerView.setUseController(true);

        // Set before initPlayer, so an idle state from the new player is treated as a playback
        // failure, not ignored.
        playing = "YES";

        initPlayer();
    }

    /**
     * Called again for every fallback player, attaching fresh listeners each time. The progress
     * bar and times stay hidden until Ready, and are shown only when exoPlayer.isCurrentWindowLive() returns false.
     */
    public final void initPlayer() {
        // Hide Video Progress
        progressView.setVisibility(View.GONE);
        durationText.setVisibility(View.GONE);
        positionText.setVisibility(View.GONE);

        // Show Video Resolution
        exoPlayer.addVideoListener(new VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                // For example, width 1280 and height 720 shows "1280 x 720"; this runs for each
                // size change of the current player.
                videoResolution = width + " x " + height;
                resolutionText.setText(videoResolution);
            }

            @Override
            public void onSurfaceSizeChanged(int width, int height) {
                VideoListener.super.onSurfaceSizeChanged(width, height);
            }

            @Override
            public void onRenderedFirstFrame() {
                VideoListener.super.onRenderedFirstFrame();
            }
        });


        // Only onPlayerStateChanged and onPlayerError carry logic; every other override forwards
        // to the interface default.
        Player.EventListener playerListener = new Player.EventListener() {
            @Override
            @Deprecated
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                Player.EventListener.super.onTimelineChanged(timeline, manifest, reason); // Deprecated
            }

            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
                Player.EventListener.super.onTimelineChanged(timeline, reason);
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                Player.EventListener.super.onTracksChanged(trackGroups, trackSelections);
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Player.EventListener.super.onLoadingChanged(isLoading);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (playbackState == Player.STATE_BUFFERING) {
                    playerView.setShowBuffering(PlayerView.SHOW_BUFFERING_ALWAYS);
                    // On buffering, live HLS passes 0L and the other streams pass the current position.
                    if (videoType.equals("HLS") && exoPlayer.isCurrentWindowLive()) {
                        // Positions are relative to the current window, so 0 is the start of the
                        // live window, while a non-live stream seeks to where it already is and
                        // loading restarts at that point.
                        exoPlayer.seekTo(0L);
                    } else {
                        exoPlayer.seekTo(exoPlayer.getCurrentPosition());
                    }
                } else if (playbackState == Player.STATE_READY) {
                    // Ready clears the spinner, the error and reconnect texts and the retry count,
                    // then applies paused so that a stream that recovers while paused stays
                    // paused; progress and times are shown only when the window is not live.
                    playerView.setShowBuffering(PlayerView.SHOW_BUFFERING_NEVER);
                    playerReady = "YES";
                    channelNameText.setText(channelName);
                    errorText.setVisibility(View.GONE);
                    reconnectingText.setVisibility(View.GONE);
                    tryCountText.setVisibility(View.GONE);
                    retryCount = 0;
                    if (exoPlayer != null) {
                        if (paused.equals("YES")) {
                            exoPlayer.setPlayWhenReady(false);
                        } else {
                            exoPlayer.setPlayWhenReady(true);
                        }
                        if (!exoPlayer.isCurrentWindowLive()) {
                            progressView.setVisibility(View.VISIBLE);
                            durationText.setVisibility(View.VISIBLE);
                            positionText.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (playbackState == Player.STATE_IDLE) {
                    // Idle: retry a stream that played before, otherwise try the next stream type
                    if (playing.equals("YES")) {
                        // A stream that played before is re-prepared in place with the same
                        // listeners, e.g. the third idle in a row after a Ready shows the try_no
                        // string followed by 3. retryCount has no upper limit until the next Ready
                        // resets it.
                        if (playerReady.equals("YES")) {
                            retryCount++;
                            String tryText = getString(R.string.try_no) + retryCount;
                            tryCountText.setText(tryText);
                            tryCountText.setVisibility(View.VISIBLE);
                            reconnectingText.setVisibility(View.VISIBLE);
                            exoPlayer.retry();
                        } else if (playerReady.equals("NO")) {
                            if (exoPlayer != null) {
                                // Once all four flags are set, the player is released and the play
                                // and aspect buttons are disabled; the flags stay set, so a
                                // quality switch afterwards that fails before Ready lands straight
                                // back here.
                                if (hlsTried && dashTried && smoothTried && progressiveTried) {
                                    playerView.setShowBuffering(PlayerView.SHOW_BUFFERING_NEVER);
                                    errorText.setText(getString(R.string.source_error));
                                    errorText.setVisibility(View.VISIBLE);
                                    if (exoPlayer != null) {
                                        exoPlayer.setPlayWhenReady(false);
                                        exoPlayer.stop(false);
                                        exoPlayer.release();
                                        exoPlayer = null;
                                    }
                                    playPauseButton.setEnabled(false);
                                    aspectRatioButton.setEnabled(false);
                                } else {
                                    // The player that failed is released before the next type's.
                                    exoPlayer.release();
                                    Uri uri = Uri.parse(link);
                                    if (!hlsTried) {
                                        hlsTried = true;
                                        // videoType is updated so that the buffering and end
                                        // checks, and any later playLink call, use the type that
                                        // is now playing.
                                        videoType = "HLS";
                                        exoPlayer = LayoutUtils.buildPlayer(Act_Video_Player.this, uri, "HLS", "LQ", null, playerName);
                                        playerView.setPlayer(exoPlayer);
                                        initPlayer();
                                    } else if (!dashTried) {
                                        dashTried = true;
                                        videoType = "DASH";
                                        exoPlayer = LayoutUtils.buildPlayer(Act_Video_Player.this, uri, "DASH", "LQ", null, playerName);
                                        playerView.setPlayer(exoPlayer);
                                        initPlayer();
                                    } else if (!smoothTried) {
                                        smoothTried = true;
                                        videoType = "SmoothStreaming";
                                        exoPlayer = LayoutUtils.buildPlayer(Act_Video_Player.this, uri, "SmoothStreaming", "LQ", null, playerName);
                                        playerView.setPlayer(exoPlayer);
                                        initPlayer();
                                    } else if (!progressiveTried) {
                                        progressiveTried = true;
                                        videoType = "Progressive";
                                        exoPlayer = LayoutUtils.buildPlayer(Act_Video_Player.this, uri, "Progressive", "LQ", null, playerName);
                                        playerView.setPlayer(exoPlayer);
                                        initPlayer();
                                    }
                                }
                            }
                        }
                    }
                } else if (playbackState == Player.STATE_ENDED && !videoType.equals("HLS")) {
                    Drawable d = ContextCompat.getDrawable(Act_Video_Player.this, R.drawable.play);
                    playPauseButton.setImageDrawable(d);
                    resetPlayer();
                    playing = "NO";
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
                Player.EventListener.super.onRepeatModeChanged(repeatMode);
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                Player.EventListener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                Player.EventListener.super.onPlaybackParametersChanged(playbackParameters);
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Falling behind a live window rebuilds the player on the same link, type and
                // quality, and playLink sets that type's tried flag again.
                if (isBehindLiveWindow(error)) {
                    resetPlayer();
                    playLink(link, videoType, quality);
                } else {
                    switch (error.type)
                    {
                        case ExoPlaybackException.TYPE_SOURCE: {
                            // Source errors are left to the idle state handling
                            break;
                        }
                        case ExoPlaybackException.TYPE_RENDERER: {

                            // resetPlayer hides errorText, so each error branch sets and shows the
                            // message only after calling it; playing is then NO, so the play
                            // button restarts the stream.
                            resetPlayer();
                            errorText.setText(getString(R.string.renderer_problem));
                            errorText.setVisibility(View.VISIBLE);

                            break;
                        }
                        case ExoPlaybackException.TYPE_UNEXPECTED: {

                            resetPlayer();
                            errorText.setText(getString(R.string.unexpected_error));
                            errorText.setVisibility(View.VISIBLE);

                            break;
                        }
                        case ExoPlaybackException.TYPE_REMOTE: {

                            resetPlayer();
                            errorText.setText(getString(R.string.remote_error));
                            errorText.setVisibility(View.VISIBLE);

                            break;
                        }
                        case 4: { // TYPE_OUT_OF_MEMORY of older ExoPlayer versions; 2.14.2 has no such type

                            resetPlayer();
                            errorText.setText(getString(R.string.out_of_memory));
                            errorText.setVisibility(View.VISIBLE);

                            break;
                        }
                        default:
                            // Any other error type throws from inside the player callback.
                            throw new IllegalStateException("Unexpected value: " + error.type);
                    }
                }
            }

            @Override
            public void onPositionDiscontinuity(int state) {
                Player.EventListener.super.onPositionDiscontinuity(state);
            }

            @Override
            public void onSeekProcessed() {
                Player.EventListener.super.onSeekProcessed();
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                Player.EventListener.super.onIsPlayingChanged(isPlaying);
            }

            @Override
            public void onPlaybackSuppressionReasonChanged(int state) {
                Player.EventListener.super.onPlaybackSuppressionReasonChanged(state);
            }
        };
        // Register the listener on the player
        exoPlayer.addListener(playerListener);
    }

    /**
     * Releases and nulls the player and sets playing and playerReady to NO, so the next idle state
     * of a rebuilt player takes the fallback path; it leaves the tried flags, paused and
     * retryCount unchanged.
     */
    public final void resetPlayer() {
        // Release The Old Player
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
        playing = "NO";
        playerReady = "NO";

        errorText.setVisibility(View.GONE);
        reconnectingText.setVisibility(View.GONE);
        tryCountText.setVisibility(View.GONE);
    }

    public final void hideSystemUi() {
        View decorView = Act_Video_Player.this.getWindow().getDecorView();
        // The layout flags let the content draw behind the bars so it does not jump when they
        // hide; immersive sticky lets a swipe show the bars for a moment and then hide them again.
        decorView.setSystemUiVisibility(  View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // Hide navigation bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // Hide status bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Walks the cause chain of a source error, e.g. an IOException wrapping a
     * BehindLiveWindowException returns true. getSourceException throws unless the type is
     * TYPE_SOURCE, which is why the type is checked first.
     */
    public static boolean isBehindLiveWindow(ExoPlaybackException e) {
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {return false;}
        // A source error carries a non-null IOException as its cause
        Throwable cause = e.getSourceException();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {return true;}
            cause = cause.getCause();
        }
        return false;
    }

    /**
     * Wi-Fi is checked first, so a network reporting both transports counts as 2; any other
     * transport, such as Ethernet, or no capabilities at all gives 0, which starts no playback in
     * onCreate.
     */
    public static int networkType(Context context) {
        ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        if (connectivityManager != null) {
            NetworkCapabilities actNw = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            if (actNw != null) {
                if (actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    return 2;
                } else if (actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    return 1;
                }
            }
            return 0;
        }
        return 0;
    }

    /**
     * Ignored until created is set; otherwise it hides the controller and the player view and
     * releases the player, logging any exception so that finish still runs.
     */
    @Override
    public void onBackPressed() {
        if (created){
            super.onBackPressed();
            playerView.hideController();
            playerView.setVisibility(View.GONE);
            try {
                resetPlayer();
            } catch (Exception e) {
                Log.e("OnTV-HD", e.toString());
            }
            finish();
            super.onBackPressed();
        }
    }

    @Override
    public void onStop() {
        // Pause video when the app is stopped
        if (pauseOnStop && exoPlayer != null){
            if (playing.equals("YES")){
                if(exoPlayer.isPlaying()) {
                    paused = "YES";
                    Drawable d = ContextCompat.getDrawable(Act_Video_Player.this, R.drawable.play);
                    playPauseButton.setImageDrawable(d);
                    exoPlayer.setPlayWhenReady(false);
                }
            }
        }
        pauseOnStop = true;
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Ended some other way than back (a configuration change, a finish by the system), the
        // player still lets go of its stream.
        resetPlayer();
        super.onDestroy();
    }

    @Override
    public void onUserLeaveHint() {
        // Pause video when the user leaves the app
        pauseOnStop = false;
        if (exoPlayer != null){
            if (playing.equals("YES")){
                if(exoPlayer.isPlaying()) {
                    paused = "YES";
                    Drawable d = ContextCompat.getDrawable(Act_Video_Player.this, R.drawable.play);
                    playPauseButton.setImageDrawable(d);
                    exoPlayer.setPlayWhenReady(false);
                }
            }
        }
        super.onUserLeaveHint();
    }
}
