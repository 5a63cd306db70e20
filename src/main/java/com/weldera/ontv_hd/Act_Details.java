/*
 * Shows one channel's details screen. It reads the channel's texts, logo link and up to ten server
 * links from the launching intent, then checks each non-empty link in the background and labels
 * its server button with the result. A preview button beside each usable server plays the stream
 * inline with the player's controls hidden. On failure it falls back through HLS, DASH,
 * SmoothStreaming and Progressive sources until one reaches the ready state. A server button
 * instead stops any preview and shows an interstitial ad held by the home screen, or an AdColony
 * one as fallback, and it opens the full video player directly when no ad can be shown. The labels
 * written by the link check double as state: hideAdLoading reads them back to decide which buttons
 * to re-enable, and the logo's palette colors the screen.
 */
package com.weldera.ontv_hd;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.transition.Slide;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.palette.graphics.Palette;
import androidx.palette.graphics.Target;

import com.adcolony.sdk.AdColonyInterstitial;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

import util.layout.LayoutUtils;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import app.net.linkcheck.ContentTypeCheckTask;

import com.bumptech.glide.load.engine.GlideException;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ui.PlayerView;

import java.lang.ref.WeakReference;
import java.util.Objects;


/**
 * Most fields are public, so the static applyPalette can reach the views and serverLinks through
 * the activity it is given.
 */
public class Act_Details extends AppCompatActivity {
    /**
     * Root layout. Its background becomes a gradient: one built from the logo palette in
     * applyPalette, or a gray one when the logo fails to load.
     */
    public RelativeLayout wrapperLayout;
    public ImageView logoImage;
    public ImageButton likeButton;
    public ImageButton refreshButton;
    public TextView channelNameText;
    public TextView groupText;
    public TextView categoryText;
    public TextView languageText;
    public TextView descriptionText;
    public TextView categoryTitleText;
    public TextView languageTitleText;
    public TextView groupTitleText;
    public ImageButton previewButton1;
    public ImageButton previewButton2;
    public ImageButton previewButton3;
    public ImageButton previewButton4;
    public ImageButton previewButton5;
    public ImageButton previewButton6;
    public ImageButton previewButton7;
    public ImageButton previewButton8;
    public ImageButton previewButton9;
    public ImageButton previewButton10;
    /**
     * errorText shows player failures. reconnectingText and tryCountText appear only while a
     * preview that already reached the ready state is being retried. previewText names the
     * previewed server and gets a LIVE or VOD suffix once playing.
     */
    public TextView errorText;
    public TextView reconnectingText;
    public TextView tryCountText;
    public TextView previewText;
    public TextView playerModeText;
    public TextView adsText;

    /**
     * "YES" once the current preview has reached STATE_READY, "NO" otherwise. An idle state with
     * "YES" triggers a retry, while with "NO" it triggers the next stream type.
     */
    public String playbackState = "NO";

    /**
     * Server buttons 1 to 10. Their text is set by the link check and is later read by
     * hideAdLoading, so the label strings act as each server's status.
     */
    public Button server1Button, server2Button, server3Button, server4Button, server5Button, server6Button, server7Button, server8Button, server9Button, server10Button;
    public PlayerView playerView;
    /**
     * Preview player. It is null before the first preview and after stopPlayback, and a new one is
     * built for each stream type tried.
     */
    public SimpleExoPlayer player;
    public Toolbar toolbar;
    public ProgressBar adsProgress;

    /**
     * Number of retries since the preview last reached STATE_READY, where it is reset to 0. It is
     * shown in tryCountText.
     */
    public int retryCount;
    /**
     * previewServer holds the number, as text, of the preview button now showing the stop icon, or
     * "" before any preview. previewTitle keeps the status text without the LIVE or VOD suffix.
     */
    public String previewServer = "", previewLink, playerName, previewTitle, videoType;
    /**
     * Which stream types have been tried for the current preview link. playPreview marks the first
     * type, the idle handler marks each fallback, and stopPlayback clears all four.
     */
    public Boolean hlsTried = false, dashTried = false, smoothStreamingTried = false, progressiveTried = false;

    /**
     * The selected fields are written by a server button click and read later by openVideoPlayer,
     * after the ad step, to build the player intent.
     */
    public String selectedServerName, selectedChannelName, selectedLink, server1Link, server2Link, server3Link, server4Link, server5Link, server6Link, server7Link, server8Link, server9Link, server10Link, groupName, categoryName, languageName, channelName, description, logoLink, transitionLogoName, likedState;

    /**
     * Cleared by onUserLeaveHint so the onStop that follows does not stop playback a second time;
     * onStop sets it back to true.
     */
    public Boolean stopCleanupFlag = true;
    /**
     * Weak reference to the current screen, so holding it does not keep a finished activity from
     * being collected.
     */
    public static WeakReference<Act_Details> instance;

    /**
     * Starts empty and is filled in onCreate. applyPalette indexes it 0 to 9, so it must hold all
     * ten links before a palette is applied.
     */
    public String[] serverLinks = new String[]{};

    /**
     * Sets the screen up in this order: window features, views, intent data, click listeners,
     * toolbar, player name, link checks, texts, then the logo load. The logo load's listeners
     * color the screen and release any postponed enter transition.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView adds content, so these calls
        // must stay ahead of it.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        supportRequestWindowFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        supportRequestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.act_details);
        // Published before any listener can run, so code that reaches the activity through
        // instance sees this screen.
        instance = new WeakReference<>(this);

        wrapperLayout = findViewById(R.id.DTL_Wrapper);
        logoImage = findViewById(R.id.DTL_ImageLogo);
        likeButton = findViewById(R.id.DTL_ImageLike);
        refreshButton = findViewById(R.id.DTL_ButtonRefresh);
        groupText = findViewById(R.id.DTL_Group);
        channelNameText = findViewById(R.id.DTL_ChannelName);
        categoryText = findViewById(R.id.DTL_Category);
        languageText = findViewById(R.id.DTL_Language);
        descriptionText = findViewById(R.id.DTL_Description);

        groupTitleText = findViewById(R.id.DTL_Group_T);
        languageTitleText = findViewById(R.id.DTL_Language_T);
        categoryTitleText = findViewById(R.id.DTL_Category_T);

        server1Button = findViewById(R.id.DTL_Server1);
        server2Button = findViewById(R.id.DTL_Server2);
        server3Button = findViewById(R.id.DTL_Server3);
        server4Button = findViewById(R.id.DTL_Server4);
        server5Button = findViewById(R.id.DTL_Server5);
        server6Button = findViewById(R.id.DTL_Server6);
        server7Button = findViewById(R.id.DTL_Server7);
        server8Button = findViewById(R.id.DTL_Server8);
        server9Button = findViewById(R.id.DTL_Server9);
        server10Button = findViewById(R.id.DTL_Server10);

        previewButton1 = findViewById(R.id.DTL_Preview1);
        previewButton2 = findViewById(R.id.DTL_Preview2);
        previewButton3 = findViewById(R.id.DTL_Preview3);
        previewButton4 = findViewById(R.id.DTL_Preview4);
        previewButton5 = findViewById(R.id.DTL_Preview5);
        previewButton6 = findViewById(R.id.DTL_Preview6);
        previewButton7 = findViewById(R.id.DTL_Preview7);
        previewButton8 = findViewById(R.id.DTL_Preview8);
        previewButton9 = findViewById(R.id.DTL_Preview9);
        previewButton10 = findViewById(R.id.DTL_Preview10);

        errorText = findViewById(R.id.DTL_TextError);
        reconnectingText = findViewById(R.id.DTL_TextReconnecting);
        tryCountText = findViewById(R.id.DTL_TextTryCount);
        previewText = findViewById(R.id.DTL_TextPreview);
        playerModeText = findViewById(R.id.DTL_PlayerMode);
        adsText = findViewById(R.id.DTL_TextAds);
        playerView = findViewById(R.id.DTL_VideoView);
        toolbar = findViewById(R.id.DTL_Toolbar);
        adsProgress = findViewById(R.id.DTL_PBAds);

        // All ten GetServerN extras and GetLiked are expected to be non-null: the link loops call
        // isEmpty on every server link, and equals is called on the liked state. An empty string
        // marks an unused server slot.
        Intent intent = getIntent();
        logoLink = intent.getStringExtra("GetLogoLink");
        groupName = intent.getStringExtra("GetGroup");
        channelName = intent.getStringExtra("GetName");
        categoryName = intent.getStringExtra("GetCategory");
        languageName = intent.getStringExtra("GetLanguage");
        description = intent.getStringExtra("GetDescription");
        server1Link = intent.getStringExtra("GetServer1");
        server2Link = intent.getStringExtra("GetServer2");
        server3Link = intent.getStringExtra("GetServer3");
        server4Link = intent.getStringExtra("GetServer4");
        server5Link = intent.getStringExtra("GetServer5");
        server6Link = intent.getStringExtra("GetServer6");
        server7Link = intent.getStringExtra("GetServer7");
        server8Link = intent.getStringExtra("GetServer8");
        server9Link = intent.getStringExtra("GetServer9");
        server10Link = intent.getStringExtra("GetServer10");
        likedState = intent.getStringExtra("GetLiked");
        transitionLogoName = intent.getStringExtra("Transition_To_Details_Logo");

        // Refresh runs the link check again for all ten slots, after putting every preview button
        // back to the unknown state.
        refreshButton.setOnClickListener(v -> {
            // Each preview is disabled and tagged "no_preview", a tag neither branch of the
            // preview click handlers matches, so clicks do nothing until a check result sets
            // "preview" again.
            for (int cnt = 1; cnt <= 10; cnt++) {
                String previewButtonID = "DTL_Preview" + cnt;
                // Views are looked up by building the id name at run time, so the layout must keep
                // the ids DTL_Preview1 to DTL_Preview10 and DTL_Server1 to DTL_Server10.
                ImageButton previewButton = findViewById(getResources().getIdentifier(previewButtonID, "id", getPackageName()));
                previewButton.setImageResource(R.drawable.dtl_play_preview_unknown);
                previewButton.setTag("no_preview");
                previewButton.setEnabled(false);
            }

            // Built from the fields at click time, in the same slot order as the buttons: index 0
            // is server 1.
            String[] links = new String[]{server1Link, server2Link, server3Link, server4Link, server5Link, server6Link, server7Link, server8Link, server9Link, server10Link};

            for (int cnt = 0; cnt <= 9; cnt++) {
                String serverButtonID = "DTL_Server" + (cnt + 1);
                String previewButtonID = "DTL_Preview" + (cnt + 1);
                Button serverButton = findViewById(getResources().getIdentifier(serverButtonID, "id", getPackageName()));
                ImageButton previewButton = findViewById(getResources().getIdentifier(previewButtonID, "id", getPackageName()));
                // A slot with an empty link is skipped, and its preview stays disabled from the
                // reset above.
                if (!links[cnt].isEmpty() || !links[cnt].equals("")) {
                    serverButton.setText("CHECKING..");
                    // The lambda needs an effectively final copy of the loop index. For example,
                    // cnt 2 gives the label "SERVER 3".
                    int finalCnt = cnt;
                    // The check runs in the background and calls back with a status string. Each
                    // result only changes the label and enabled state of this slot's two buttons.
                    new ContentTypeCheckTask(actionResult -> {
                        switch (actionResult) {
                            // Success enables both buttons and gives the preview the play icon and
                            // the "preview" tag, which arms its click handler.
                            case "200":
                                serverButton.setEnabled(true);
                                serverButton.setText("SERVER " + (finalCnt + 1));
                                previewButton.setEnabled(true);
                                previewButton.setImageResource(R.drawable.dtl_play_preview);
                                previewButton.setTag("preview");
                                break;
                            // For these results, and for 404 and "1001" below, only the label
                            // changes. The preview keeps the disabled "no_preview" state from the
                            // reset, and the server button keeps whatever enabled state it already
                            // had.
                            case "403":
                            case "503":
                                serverButton.setText("BLOCKED");
                                break;
                            case "404":
                                serverButton.setText("OFFLINE");
                                break;
                            // These results are treated as usable: the buttons are enabled like a
                            // success, but labelled UNKNOWN. Any code without a case leaves the
                            // label at "CHECKING..".
                            case "405":
                            case "1000":
                            case "":
                                serverButton.setEnabled(true);
                                serverButton.setText("UNKNOWN");
                                previewButton.setEnabled(true);
                                previewButton.setImageResource(R.drawable.dtl_play_preview);
                                previewButton.setTag("preview");
                                break;
                            case "1001":
                                serverButton.setText("ERROR : TRY VPN");
                                break;
                        }
                    }).execute(links[cnt]);
                } else {
                    previewButton.setEnabled(false);
                }
            }
            // One full turn about the button's center in 600 ms, as feedback that the check was
            // restarted.
            RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(600);
            rotate.setRepeatCount(0);
            refreshButton.startAnimation(rotate);
        });

        // Each server button records its link and name first, stops any preview, then starts the
        // ad step. openVideoPlayer later reads the selected fields when the ad step finishes.
        server1Button.setOnClickListener(v -> {
            selectedChannelName = channelName;
            selectedLink = server1Link;
            selectedServerName = "Server 1";
            stopPlayback();
            showInterstitial();
        });
        server2Button.setOnClickListener(v -> {
            selectedChannelName = channelName;
            selectedLink = server2Link;
            selectedServerName = "Server 2";
            stopPlayback();
            showInterstitial();
        });
        server3Button.setOnClickListener(v -> {
            selectedChannelName = channelName;
            selectedLink = server3Link;
            selectedServerName = "Server 3";
            stopPlayback();
            showInterstitial();
        });
        server4Button.setOnClickListener(v -> {
            selectedChannelName = channelName;
            selectedLink = server4Link;
            selectedServerName = "Server 4";
            stopPlayback();
            showInterstitial();
        });
        server5Button.setOnClickListener(v -> {
            selectedChannelName = channelName;
            selectedLink = server5Link;
            selectedServerName = "Server 5";
            stopPlayback();
            showInterstitial();
        });
        server6Button.setOnClickListener(v -> {
            selectedChannelName = channelName;
            selectedLink = server6Link;
            selectedServerName = "Server 6";
            stopPlayback();
            showInterstitial();
        });
        server7Button.setOnClickListener(v -> {
            selectedChannelName = channelName;
            selectedLink = server7Link;
            selectedServerName = "Server 7";
            stopPlayback();
            showInterstitial();
        });
        server8Button.setOnClickListener(v -> {
            selectedChannelName = channelName;
            selectedLink = server8Link;
            selectedServerName = "Server 8";
            stopPlayback();
            showInterstitial();
        });
        server9Button.setOnClickListener(v -> {
            selectedChannelName = channelName;
            selectedLink = server9Link;
            selectedServerName = "Server 9";
            stopPlayback();
            showInterstitial();
        });
        server10Button.setOnClickListener(v -> {
            selectedChannelName = channelName;
            selectedLink = server10Link;
            selectedServerName = "Server 10";
            stopPlayback();
            showInterstitial();
        });

        // Toggles on the tag. "preview" starts this server's preview, "stop" ends it, and any
        // other tag is ignored.
        previewButton1.setOnClickListener(v -> {
            if (previewButton1.getTag().equals("preview")) {
                // stopPlayback runs before the new values are set, so it resets the button of the
                // previous preview through the old previewServer, and not this one.
                stopPlayback();
                // Must follow stopPlayback, which re-enables refresh; refresh stays disabled while
                // a preview plays.
                refreshButton.setEnabled(false);
                previewLink = server1Link;
                previewButton1.setImageResource(R.drawable.dtl_stop_preview);
                previewButton1.setTag("stop");
                previewServer = "1";
                playPreview(previewLink, "Preview : SERVER 1");
            } else if (previewButton1.getTag().equals("stop")) {
                stopPlayback();
                previewButton1.setImageResource(R.drawable.dtl_play_preview);
                previewButton1.setTag("preview");
                refreshButton.setEnabled(true);
                previewText.setText(getString(R.string.preview));
                playerModeText.setText("");
            }
        });
        // Buttons 2 to 10 repeat the toggle of previewButton1, each with its own server link and
        // number.
        previewButton2.setOnClickListener(v -> {
            if (previewButton2.getTag().equals("preview")) {
                stopPlayback();
                refreshButton.setEnabled(false);
                previewLink = server2Link;
                previewButton2.setImageResource(R.drawable.dtl_stop_preview);
                previewButton2.setTag("stop");
                previewServer = "2";
                playPreview(previewLink, "Preview : SERVER 2");
            } else if (previewButton2.getTag().equals("stop")) {
                stopPlayback();
                previewButton2.setImageResource(R.drawable.dtl_play_preview);
                previewButton2.setTag("preview");
                refreshButton.setEnabled(true);
                previewText.setText(getString(R.string.preview));
                playerModeText.setText("");
            }
        });
        previewButton3.setOnClickListener(v -> {
            if (previewButton3.getTag().equals("preview")) {
                stopPlayback();
                refreshButton.setEnabled(false);
                previewLink = server3Link;
                previewButton3.setImageResource(R.drawable.dtl_stop_preview);
                previewButton3.setTag("stop");
                previewServer = "3";
                playPreview(previewLink, "Preview : SERVER 3");
            } else if (previewButton3.getTag().equals("stop")) {
                stopPlayback();
                previewButton3.setImageResource(R.drawable.dtl_play_preview);
                previewButton3.setTag("preview");
                refreshButton.setEnabled(true);
                previewText.setText(getString(R.string.preview));
                playerModeText.setText("");
            }
        });
        previewButton4.setOnClickListener(v -> {
            if (previewButton4.getTag().equals("preview")) {
                stopPlayback();
                refreshButton.setEnabled(false);
                previewLink = server4Link;
                previewButton4.setImageResource(R.drawable.dtl_stop_preview);
                previewButton4.setTag("stop");
                previewServer = "4";
                playPreview(previewLink, "Preview : SERVER 4");
            } else if (previewButton4.getTag().equals("stop")) {
                stopPlayback();
                previewButton4.setImageResource(R.drawable.dtl_play_preview);
                previewButton4.setTag("preview");
                refreshButton.setEnabled(true);
                previewText.setText(getString(R.string.preview));
                playerModeText.setText("");
            }
        });
        previewButton5.setOnClickListener(v -> {
            if (previewButton5.getTag().equals("preview")) {
                stopPlayback();
                refreshButton.setEnabled(false);
                previewLink = server5Link;
                previewButton5.setImageResource(R.drawable.dtl_stop_preview);
                previewButton5.setTag("stop");
                previewServer = "5";
                playPreview(previewLink, "Preview : SERVER 5");
            } else if (previewButton5.getTag().equals("stop")) {
                stopPlayback();
                previewButton5.setImageResource(R.drawable.dtl_play_preview);
                previewButton5.setTag("preview");
                refreshButton.setEnabled(true);
                previewText.setText(getString(R.string.preview));
                playerModeText.setText("");
            }
        });
        previewButton6.setOnClickListener(v -> {
            if (previewButton6.getTag().equals("preview")) {
                stopPlayback();
                refreshButton.setEnabled(false);
                previewLink = server6Link;
                previewButton6.setImageResource(R.drawable.dtl_stop_preview);
                previewButton6.setTag("stop");
                previewServer = "6";
                playPreview(previewLink, "Preview : SERVER 6");
            } else if (previewButton6.getTag().equals("stop")) {
                stopPlayback();
                previewButton6.setImageResource(R.drawable.dtl_play_preview);
                previewButton6.setTag("preview");
                refreshButton.setEnabled(true);
                previewText.setText(getString(R.string.preview));
                playerModeText.setText("");
            }
        });
        previewButton7.setOnClickListener(v -> {
            if (previewButton7.getTag().equals("preview")) {
                stopPlayback();
                refreshButton.setEnabled(false);
                previewLink = server7Link;
                previewButton7.setImageResource(R.drawable.dtl_stop_preview);
                previewButton7.setTag("stop");
                previewServer = "7";
                playPreview(previewLink, "Preview : SERVER 7");
            } else if (previewButton7.getTag().equals("stop")) {
                stopPlayback();
                previewButton7.setImageResource(R.drawable.dtl_play_preview);
                previewButton7.setTag("preview");
                refreshButton.setEnabled(true);
                previewText.setText(getString(R.string.preview));
                playerModeText.setText("");
            }
        });
        previewButton8.setOnClickListener(v -> {
            if (previewButton8.getTag().equals("preview")) {
                stopPlayback();
                refreshButton.setEnabled(false);
                previewLink = server8Link;
                previewButton8.setImageResource(R.drawable.dtl_stop_preview);
                previewButton8.setTag("stop");
                previewServer = "8";
                playPreview(previewLink, "Preview : SERVER 8");
            } else if (previewButton8.getTag().equals("stop")) {
                stopPlayback();
                previewButton8.setImageResource(R.drawable.dtl_play_preview);
                previewButton8.setTag("preview");
                refreshButton.setEnabled(true);
                previewText.setText(getString(R.string.preview));
                playerModeText.setText("");
            }
        });
        previewButton9.setOnClickListener(v -> {
            if (previewButton9.getTag().equals("preview")) {
                stopPlayback();
                refreshButton.setEnabled(false);
                previewLink = server9Link;
                previewButton9.setImageResource(R.drawable.dtl_stop_preview);
                previewButton9.setTag("stop");
                previewServer = "9";
                playPreview(previewLink, "Preview : SERVER 9");
            } else if (previewButton9.getTag().equals("stop")) {
                stopPlayback();
                previewButton9.setImageResource(R.drawable.dtl_play_preview);
                previewButton9.setTag("preview");
                refreshButton.setEnabled(true);
                previewText.setText(getString(R.string.preview));
                playerModeText.setText("");
            }
        });
        previewButton10.setOnClickListener(v -> {
            if (previewButton10.getTag().equals("preview")) {
                stopPlayback();
                refreshButton.setEnabled(false);
                previewLink = server10Link;
                previewButton10.setImageResource(R.drawable.dtl_stop_preview);
                previewButton10.setTag("stop");
                previewServer = "10";
                playPreview(previewLink, "Preview : SERVER 10");
            } else if (previewButton10.getTag().equals("stop")) {
                stopPlayback();
                previewButton10.setImageResource(R.drawable.dtl_play_preview);
                previewButton10.setTag("preview");
                refreshButton.setEnabled(true);
                previewText.setText(getString(R.string.preview));
                playerModeText.setText("");
            }
        });

        // The toolbar's up arrow leads to onSupportNavigateUp, which behaves like back.
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        //Check For Selected Player Name
        try {
            // Any failure reading the preference falls back to the default name, and so does a
            // stored empty name below. playerName is passed to buildPlayer and to the video player
            // intent.
            SharedPreferences preferences = getSharedPreferences("Player Name", MODE_PRIVATE);
            playerName = preferences.getString("PlayerName", "OnTV - HD");
        } catch (Exception e) {
            playerName = "OnTV - HD";
        }
        if (playerName.equals("")) {
            playerName = "OnTV - HD";
        }

        // When animations are on, the enter transition waits for the logo. Both Glide listener
        // callbacks release it, on success or failure.
        if (LayoutUtils.getAnimationSetting(this).equals("on")) {
            supportPostponeEnterTransition();
        }

        // Filled before the Glide request is built. applyPalette runs only after the logo loads,
        // and it reads these entries; on the initial empty array it would go out of bounds.
        serverLinks = new String[]{server1Link, server2Link, server3Link, server4Link, server5Link, server6Link, server7Link, server8Link, server9Link, server10Link};
        // The same check as the refresh handler, run once on entry. Server buttons read
        // "CHECKING.." until each result arrives.
        for (int cnt = 0; cnt <= 9; cnt++) {
            String serverButtonID = "DTL_Server" + (cnt + 1);
            String previewButtonID = "DTL_Preview" + (cnt + 1);
            Button serverButton = findViewById(getResources().getIdentifier(serverButtonID, "id", getPackageName()));
            ImageButton previewButton = findViewById(getResources().getIdentifier(previewButtonID, "id", getPackageName()));
            if (!serverLinks[cnt].isEmpty() || !serverLinks[cnt].equals("")) {
                serverButton.setText("CHECKING..");
                int finalCnt = cnt;
                new ContentTypeCheckTask(actionResult -> {
                    switch (actionResult) {
                        case "200":
                            serverButton.setEnabled(true);
                            serverButton.setText("SERVER " + (finalCnt + 1));
                            previewButton.setEnabled(true);
                            previewButton.setImageResource(R.drawable.dtl_play_preview);
                            previewButton.setTag("preview");
                            break;
                        case "403":
                        case "503":
                            serverButton.setText("BLOCKED");
                            break;
                        case "404":
                            serverButton.setText("OFFLINE");
                            break;
                        case "405":
                        case "1000":
                        case "":
                            serverButton.setEnabled(true);
                            serverButton.setText("UNKNOWN");
                            previewButton.setEnabled(true);
                            previewButton.setImageResource(R.drawable.dtl_play_preview);
                            previewButton.setTag("preview");
                            break;
                        case "1001":
                            serverButton.setText("ERROR : TRY VPN");
                            break;
                    }
                }).execute(serverLinks[cnt]);
            } else {
                previewButton.setEnabled(false);
            }
        }

        groupText.setText(groupName);
        channelNameText.setText(channelName);
        channelNameText.setSelected(true);
        categoryText.setText(categoryName);
        languageText.setText(languageName);
        descriptionText.setText(description);

        //***********  Logo Image Display Library  ***************
        logoImage.setTransitionName(transitionLogoName);
        String detailImages;
        RequestOptions normalRequestOption;
        // A 300 ms cross-fade from the placeholder to the loaded logo.
        DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();

        // Any failure reading the preference counts as "off".
        try {
            SharedPreferences preferences = getSharedPreferences("Detail Images", MODE_PRIVATE);
            detailImages = preferences.getString("enableDetailImages", "off");
        } catch (Exception e) {
            detailImages = "off";
        }
        if (detailImages.equals("on")) {
            // With the cache mode on, the logo is kept in Glide's disk cache; otherwise disk
            // caching is off. The exit transition is a Slide in all three branches.
            if (LayoutUtils.getCacheMode(this).equals("on")) {

                getWindow().setExitTransition(new Slide());
                normalRequestOption = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.atv_placeholder_small_large).error(R.drawable.atv_placeholder_small_large).fallback(R.drawable.atv_placeholder_small_large);
            } else {
                getWindow().setExitTransition(new Slide());
                normalRequestOption = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.atv_placeholder_small_large).error(R.drawable.atv_placeholder_small_large).fallback(R.drawable.atv_placeholder_small_large);
            }

        } else {
            // With detail images off, the logo link is cleared. The same cleared value is later
            // sent to the video player as LogoLink.
            logoLink = "";
            getWindow().setExitTransition(new Slide());
            normalRequestOption = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.atv_placeholder_small_large).error(R.drawable.atv_placeholder_small_large).fallback(R.drawable.atv_placeholder_small_large);
        }

        RequestBuilder<Bitmap> requestBuilder = Glide.with(Act_Details.this).asBitmap();
        requestBuilder.load(logoLink);
        requestBuilder = requestBuilder.dontAnimate().dontTransform();
        requestBuilder.sizeMultiplier(0.25F);
        requestBuilder = requestBuilder.apply(normalRequestOption);
        // Both callbacks return false, so Glide still delivers the result to logoImage: the bitmap
        // on success, the error drawable on failure.
        RequestListener<Bitmap> requestListener = new RequestListener<Bitmap>() {
            @Override
            public boolean onResourceReady(Bitmap resource, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                Palette.Builder builder = Palette.from(resource);
                // Up to 32 colors are sampled from the logo before the swatches are picked.
                builder.maximumColorCount(32);
                // generate with a listener works in the background and calls back later. The
                // postponed transition below therefore starts before the colors are applied.
                builder.generate(palette -> {
                    // Swatch preference is dark vibrant, then light vibrant, then dark muted. If
                    // none exists, no palette is applied and the layout keeps its own colors.
                    Palette.Swatch darkVibrantSwatch = palette.getSwatchForTarget(Target.DARK_VIBRANT);
                    if (darkVibrantSwatch != null) {
                        applyPalette(Act_Details.this, darkVibrantSwatch);
                    } else {
                        Palette.Swatch lightVibrantSwatch = palette.getSwatchForTarget(Target.LIGHT_VIBRANT);

                        if (lightVibrantSwatch != null) {
                            applyPalette(Act_Details.this, lightVibrantSwatch);
                        } else {
                            Palette.Swatch darkMutedSwatch = palette.getSwatchForTarget(Target.DARK_MUTED);

                            if (darkMutedSwatch != null) {
                                applyPalette(Act_Details.this, darkMutedSwatch);
                            }
                        }
                    }
                });
                if (LayoutUtils.getAnimationSetting(Act_Details.this).equals("on")) {
                    supportStartPostponedEnterTransition();
                }
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {
                // Without a logo, a fixed gray gradient replaces the palette. The up arrow and
                // channel name turn white.
                GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{Color.parseColor("#999999"), Color.parseColor("#222222")});
                wrapperLayout.setBackground(gradient);
                Objects.requireNonNull(toolbar.getNavigationIcon()).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                channelNameText.setTextColor(getColor(R.color.colorWhite));
                if (LayoutUtils.getAnimationSetting(Act_Details.this).equals("on"))

                    supportStartPostponedEnterTransition();
                return false;
            }
        };
        // Replace any earlier listeners with this one
        requestBuilder.listener(requestListener);
        // Cross-fade transition for the loaded bitmap
        requestBuilder.transition(BitmapTransitionOptions.withCrossFade(factory));
        // clearOnDetach cancels the request when logoImage leaves the window, so a late result is
        // not delivered to a detached view.
        requestBuilder.into(logoImage).clearOnDetach();

        // Only "Yes" and "No" change the like icon; any other value keeps the layout's icon.
        if (likedState.equals("Yes")) {
            likeButton.setImageResource(R.drawable.like_selected);
        } else if (likedState.equals("No")) {
            likeButton.setImageResource(R.drawable.like_deselected);
        }
    }

    /**
     * Colors the screen from one swatch: a bottom-to-top gradient from the swatch color to white,
     * tinted texts and up arrow, and restyled server and preview buttons.
     */
    public static void applyPalette(Act_Details act, Palette.Swatch swatch) {
        int whiteColor = Color.parseColor("#FFFFFF");
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{swatch.getRgb(), whiteColor});
        act.wrapperLayout.setBackground(gradient);
        Objects.requireNonNull(act.toolbar.getNavigationIcon()).setTint(swatch.getRgb());
        act.channelNameText.setTextColor(swatch.getRgb());
        act.groupText.setTextColor(swatch.getRgb());
        act.categoryText.setTextColor(swatch.getRgb());
        act.languageText.setTextColor(swatch.getRgb());
        act.categoryTitleText.setTextColor(swatch.getRgb());
        act.languageTitleText.setTextColor(swatch.getRgb());
        act.groupTitleText.setTextColor(swatch.getRgb());
        act.adsText.setTextColor(swatch.getRgb());

        // Both the enabled and the disabled state map to the swatch color, so a disabled preview
        // icon keeps the same tint as an enabled one.
        final int[][] imageButtonStates = new int[][]{
                new int[]{android.R.attr.state_enabled}, // enabled
                new int[]{-android.R.attr.state_enabled}, // disabled
        };

        final int[] imageButtonColors = new int[]{
                swatch.getRgb(),
                swatch.getRgb()
        };

        final ColorStateList imageButtonColorState = new ColorStateList(imageButtonStates, imageButtonColors);

        // Only slots with a non-empty link are restyled. Empty slots keep the layout's styling.
        for (int cnt = 0; cnt <= 9; cnt++) {
            String serverButtonID = "DTL_Server" + (cnt + 1);
            String previewButtonID = "DTL_Preview" + (cnt + 1);
            Button serverButton = act.findViewById(act.getResources().getIdentifier(serverButtonID, "id", act.getPackageName()));
            ImageButton previewButton = act.findViewById(act.getResources().getIdentifier(previewButtonID, "id", act.getPackageName()));
            if (!act.serverLinks[cnt].isEmpty() || !act.serverLinks[cnt].equals("")) {
                // The button background uses the swatch's title text color and the label uses the
                // swatch color itself, so the label contrasts with its background.
                serverButton.setBackgroundColor(swatch.getTitleTextColor());
                previewButton.setBackgroundColor(swatch.getTitleTextColor());
                serverButton.setTextColor(swatch.getRgb());
                previewButton.setImageTintList(imageButtonColorState);
            }
        }
    }

    /**
     * Playback is stopped after the back navigation has been handed to the superclass.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        stopPlayback();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * The user is leaving, for example with the home key, so playback stops here. The flag tells
     * the following onStop that this was already done.
     */
    @Override
    public void onUserLeaveHint() {
        stopCleanupFlag = false;
        stopPlayback();
        super.onUserLeaveHint();
    }

    /**
     * The flag is set back to true after each stop, so a later onStop without a leave hint stops
     * playback again.
     */
    @Override
    public void onStop() {
        if (stopCleanupFlag) {
            stopPlayback();
        }
        stopCleanupFlag = true;
        super.onStop();
    }

    /**
     * Locks the screen while an ad is prepared. Spinner and text appear, and refresh and all
     * twenty buttons are disabled, until hideAdLoading or the next screen takes over.
     */
    public final void showInterstitial() {
        adsProgress.setVisibility(View.VISIBLE);
        adsText.setVisibility(View.VISIBLE);
        refreshButton.setEnabled(false);
        for (int cnt = 0; cnt <= 9; cnt++) {
            String serverButtonID = "DTL_Server" + (cnt + 1);
            String previewButtonID = "DTL_Preview" + (cnt + 1);
            Button serverButton = findViewById(getResources().getIdentifier(serverButtonID, "id", getPackageName()));
            ImageButton previewButton = findViewById(getResources().getIdentifier(previewButtonID, "id", getPackageName()));
            serverButton.setEnabled(false);
            previewButton.setEnabled(false);
        }

        previewText.setText("Preview : ");

        // Show the primary interstitial when it is ready, otherwise fall back to AdColony
        try {
            // Primary ad first. With none, or one not yet ready, the AdColony path is tried. A
            // ready ad is shown after 1000 ms, and this path does not call openVideoPlayer itself.
            if (Act_Home.instance.get().interstitialAd == null) {
                showAdColonyInterstitial();
            } else {
                if (Act_Home.instance.get().interstitialAd.isReady()) {
                    new Handler().postDelayed(() -> {
                        hideAdLoading();
                        Act_Home.instance.get().interstitialAd.show();
                    }, 1000);
                } else
                    showAdColonyInterstitial();
            }
        } catch (Exception e) {
            Log.e("InterstitialAdIMB", e.toString());
            hideAdLoading();
            openVideoPlayer();
        }
    }

    /**
     * Unlocks the screen by rebuilding each slot's enabled state from its label. SERVER and
     * UNKNOWN are enabled, while BLOCKED, NOT FOUND and OFFLINE are disabled. Labels matching
     * none, such as "CHECKING.." or "ERROR : TRY VPN", stay disabled from showInterstitial.
     */
    public final void hideAdLoading() {
        adsProgress.setVisibility(View.GONE);
        adsText.setVisibility(View.GONE);
        refreshButton.setEnabled(true);
        for (int cnt = 0; cnt <= 9; cnt++) {
            String serverButtonID = "DTL_Server" + (cnt + 1);
            String previewButtonID = "DTL_Preview" + (cnt + 1);
            Button serverButton = findViewById(getResources().getIdentifier(serverButtonID, "id", getPackageName()));
            ImageButton previewButton = findViewById(getResources().getIdentifier(previewButtonID, "id", getPackageName()));

            if (serverButton.getText().toString().contains("SERVER")) {
                serverButton.setEnabled(true);
                previewButton.setEnabled(true);
            } else if (serverButton.getText().toString().contains("BLOCKED")) {
                serverButton.setEnabled(false);
                previewButton.setEnabled(false);
            } else if (serverButton.getText().toString().contains("NOT FOUND")) {
                serverButton.setEnabled(false);
                previewButton.setEnabled(false);
            } else if (serverButton.getText().toString().contains("OFFLINE")) {
                serverButton.setEnabled(false);
                previewButton.setEnabled(false);
            } else if (serverButton.getText().toString().contains("UNKNOWN")) {
                serverButton.setEnabled(true);
                previewButton.setEnabled(true);
            }
        }
    }

    /**
     * Ends any preview and returns the preview area to idle. Every preview start, server click,
     * back press, leave hint and stop calls it, so repeated calls must stay harmless.
     */
    public final void stopPlayback() {
        // Resets the button of the last started preview. previewServer is not cleared, so later
        // calls reset that same button again.
        if (!previewServer.equals("")) {
            String previewButtonID = "DTL_Preview" + previewServer;
            ImageButton previewButton = findViewById(getResources().getIdentifier(previewButtonID, "id", getPackageName()));
            previewButton.setImageResource(R.drawable.dtl_play_preview);
            previewButton.setTag("preview");
        }
        // Releases the player and nulls the field. The idle handler and the next preview check it
        // against null.
        if (player != null) {
            player.release();
            player = null;
            playerView.setVisibility(View.GONE);
        }
        playbackState = "NO";
        errorText.setVisibility(View.GONE);
        reconnectingText.setVisibility(View.GONE);
        tryCountText.setVisibility(View.GONE);
        // No preview plays now: refresh is given back and the preview texts are reset.
        refreshButton.setEnabled(true);
        previewText.setText(getString(R.string.preview));
        playerModeText.setText("");
        // Clearing the flags lets the next preview try all stream types again.
        hlsTried = false;
        dashTried = false;
        smoothStreamingTried = false;
        progressiveTried = false;
    }

    /**
     * Starts an inline preview of one link. The caller must have called stopPlayback first, since
     * this overwrites player without releasing the old one.
     */
    public final void playPreview(String videoLink, String statusText) {
        playerView.setVisibility(View.VISIBLE);
        playerView.setShowBuffering(PlayerView.SHOW_BUFFERING_ALWAYS);
        previewTitle = statusText;
        previewText.setText(previewTitle);
        // The type detected from the link is tried first and marked as tried, so the fallback in
        // the idle handler skips it. A value outside the four cases marks nothing, and all four
        // types are then tried as fallbacks.
        videoType = LayoutUtils.getStreamType(videoLink);
        switch (videoType) {
            case "HLS":
                hlsTried = true;
                break;
            case "DASH":
                dashTried = true;
                break;
            case "SmoothStreaming":
                smoothStreamingTried = true;
                break;
            case "Progressive":
                progressiveTried = true;
                break;
        }
        // Builds the player for the chosen type, handing playerModeText and the player name to
        // LayoutUtils.
        player = LayoutUtils.buildPlayer(Act_Details.this, Uri.parse(videoLink), videoType, "LQ", playerModeText, playerName);
        playerView.setPlayer(player);
        playerView.setUseController(false);
        attachPlayerListener();
    }

    /**
     * Adds a new listener to the current player. Its callbacks read the player field, not a
     * captured player, so they act on whichever player is current when they run.
     */
    public final void attachPlayerListener() {
        Player.EventListener listener = new Player.EventListener() {
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // A source error is left alone here. The player's move to the idle state after the
                // error is handled by onPlayerStateChanged, which retries or tries the next stream
                // type. The other known types release the player and show a matching message.
                switch (error.type) {
                    case ExoPlaybackException.TYPE_SOURCE:
                        break;
                    case ExoPlaybackException.TYPE_RENDERER:
                        player.setPlayWhenReady(false);
                        player.stop(false);
                        player.release();
                        errorText.setText(getString(R.string.renderer_problem));
                        errorText.setVisibility(View.VISIBLE);
                        break;
                    case ExoPlaybackException.TYPE_UNEXPECTED:
                        player.setPlayWhenReady(false);
                        player.stop(false);
                        player.release();
                        errorText.setText(getString(R.string.unexpected_error));
                        errorText.setVisibility(View.VISIBLE);
                        break;
                    case ExoPlaybackException.TYPE_REMOTE:
                        player.setPlayWhenReady(false);
                        player.stop(false);
                        player.release();
                        errorText.setText(getString(R.string.remote_error));
                        errorText.setVisibility(View.VISIBLE);
                        break;
                    case 4: // TYPE_OUT_OF_MEMORY of older ExoPlayer versions; 2.14.2 has no such type
                        player.setPlayWhenReady(false);
                        player.stop(false);
                        player.release();
                        errorText.setText(getString(R.string.out_of_memory));
                        errorText.setVisibility(View.VISIBLE);
                        break;
                    // Any other error type throws, ending the callback with an exception.
                    default:
                        throw new IllegalStateException("Unexpected value: " + error.type);
                }
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    case Player.STATE_IDLE:
                        // The preview had played before, so the same player is retried and the try
                        // counter shown. Example: a third drop in a row without reaching ready
                        // shows the try text followed by 3.
                        if (Act_Details.this.playbackState.equals("YES")) {
                            retryCount++;
                            String tryCountString = getString(R.string.try_no) + retryCount;
                            tryCountText.setText(tryCountString);
                            tryCountText.setVisibility(View.VISIBLE);
                            reconnectingText.setVisibility(View.VISIBLE);
                            player.retry();
                        } else if (Act_Details.this.playbackState.equals("NO")) {
                            if (player != null) {
                                // Every type has failed, so buffering is hidden, the source error
                                // is shown and the player is released and nulled. The activity
                                // stays in this state until a new preview starts.
                                if (hlsTried && dashTried && smoothStreamingTried && progressiveTried) {
                                    playerView.setShowBuffering(PlayerView.SHOW_BUFFERING_NEVER);
                                    errorText.setText(getString(R.string.source_error));
                                    errorText.setVisibility(View.VISIBLE);
                                    if (player != null) {
                                        player.setPlayWhenReady(false);
                                        player.stop(false);
                                        player.release();
                                        player = null;
                                    }
                                } else {
                                    // The player that failed is released before the next type's.
                                    player.release();
                                    Uri uri = Uri.parse(previewLink);
                                    // Example: a link detected as DASH has dashTried set by
                                    // playPreview. The first failure then builds an HLS player,
                                    // the second a SmoothStreaming one, the third a Progressive
                                    // one, and the fourth shows the source error.
                                    if (!hlsTried) {
                                        hlsTried = true;
                                        videoType = "HLS";
                                        player = LayoutUtils.buildPlayer(Act_Details.this, uri, videoType, "LQ", playerModeText, playerName);
                                        playerView.setPlayer(player);
                                        playerView.setUseController(false);
                                        attachPlayerListener();
                                    } else if (!dashTried) {
                                        dashTried = true;
                                        videoType = "DASH";
                                        player = LayoutUtils.buildPlayer(Act_Details.this, uri, videoType, "LQ", playerModeText, playerName);
                                        playerView.setPlayer(player);
                                        playerView.setUseController(false);
                                        attachPlayerListener();
                                    } else if (!smoothStreamingTried) {
                                        smoothStreamingTried = true;
                                        videoType = "SmoothStreaming";
                                        player = LayoutUtils.buildPlayer(Act_Details.this, uri, videoType, "LQ", playerModeText, playerName);
                                        playerView.setPlayer(player);
                                        playerView.setUseController(false);
                                        attachPlayerListener();
                                    } else if (!progressiveTried) {
                                        progressiveTried = true;
                                        videoType = "Progressive";
                                        player = LayoutUtils.buildPlayer(Act_Details.this, uri, videoType, "LQ", playerModeText, playerName);
                                        playerView.setPlayer(player);
                                        playerView.setUseController(false);
                                        attachPlayerListener();
                                    }
                                }
                            }
                        }
                        break;
                    // The buffering spinner is shown while loading; STATE_READY hides it again.
                    case Player.STATE_BUFFERING:
                        playerView.setShowBuffering(PlayerView.SHOW_BUFFERING_ALWAYS);
                        // A live HLS stream goes back to 0; on-demand streams keep their position.
                        if (videoType.equals("HLS") && player.isCurrentWindowLive()) {
                            player.seekTo(0L);
                        } else {
                            player.seekTo(player.getCurrentPosition());
                        }
                        break;
                    // Reaching ready marks the preview as having played. Later idle states then
                    // retry instead of switching stream type, and the retry texts and counter are
                    // cleared.
                    case Player.STATE_READY:
                        playerView.setShowBuffering(PlayerView.SHOW_BUFFERING_NEVER);
                        player.setPlayWhenReady(true);
                        Act_Details.this.playbackState = "YES";
                        errorText.setVisibility(View.GONE);
                        reconnectingText.setVisibility(View.GONE);
                        tryCountText.setVisibility(View.GONE);
                        retryCount = 0;
                        if (player.isCurrentWindowLive()) {
                            // Example: "Preview : SERVER 3" becomes "Preview : SERVER 3 (LIVE)"
                            // when player.isCurrentWindowLive() is true, and "Preview : SERVER 3 (VOD)" otherwise.
                            // previewTitle keeps the plain text, so the suffix is never doubled.
                            String previewTitleIsLive = previewTitle + " (LIVE)";
                            previewText.setText(previewTitleIsLive);
                        } else {
                            String previewTitleVod = previewTitle + " (VOD)";
                            previewText.setText(previewTitleVod);
                        }
                        break;
                }
            }
        };
        // Register the listener on the player's listener list
        player.addListener(listener);
    }

    /**
     * Fallback ad path. Each branch waits 1000 ms before unlocking the screen, and the player
     * opens unless an AdColony ad is actually shown.
     */
    public final void showAdColonyInterstitial() {
        try {
            // Any exception here, including one while reaching the home screen, falls to the
            // catch, which opens the player at once.
            if (Act_Home.instance.get().adColonyInterstitial == null) {
                // Without that ad the player still opens, after the same 1000 ms delay as the
                // other paths.
                new Handler().postDelayed(() -> {
                    hideAdLoading();
                    openVideoPlayer();
                }, 1000);
            } else {
                AdColonyInterstitial interstitial = Act_Home.instance.get().adColonyInterstitial;
                // An expired or already shown ad goes straight to the player
                if (interstitial.isExpired()) {
                    new Handler().postDelayed(() -> {
                        hideAdLoading();
                        openVideoPlayer();
                    }, 1000);
                } else {
                    // When show() refuses (zone skipped or missing, another ad showing, SDK not
                    // configured) the player opens at once.
                    new Handler().postDelayed(() -> {
                        hideAdLoading();
                        // The ad is read again from the home screen when the delay ends, not taken
                        // from the local variable above.
                        AdColonyInterstitial shownInterstitial = Act_Home.instance.get().adColonyInterstitial;
                        if (!shownInterstitial.show()) {
                            openVideoPlayer();
                        }
                    }, 1000);
                }
            }
        } catch (Exception e) {
            Log.e("InterstitialAdADC", e.toString());
            hideAdLoading();
            openVideoPlayer();
        }
    }

    /**
     * Opens the full video player for the server chosen by a button click, passing the stream type
     * detected from its link along with the channel, server, logo link and player name.
     */
    public void openVideoPlayer() {
        // This overwrites the videoType field last used by the preview, which the preview's
        // buffering handler reads.
        videoType = LayoutUtils.getStreamType(selectedLink);
        Intent intent = new Intent(Act_Details.this, Act_Video_Player.class);
        intent.putExtra("VideoType", videoType);
        intent.putExtra("ChannelName", selectedChannelName);
        intent.putExtra("LinkServer", selectedLink);
        intent.putExtra("ServerName", selectedServerName);
        intent.putExtra("LogoLink", logoLink);
        intent.putExtra("PlayerName", playerName);
        startActivity(intent);
    }
}
