/*
 * Groups the app's settings with helpers the screens use. Each setting is a string in its own
 * private SharedPreferences file under a single key. The helpers cover list entry animations, dp
 * conversion, ad-click reports and player building. Ad-click reports send the user's ids through
 * ChannelCipher and hex encoding, then post them through the shared Volley queue. getStreamType
 * and buildPlayer use the same four type names, so a link's inferred type can be passed straight
 * to buildPlayer.
 */
package util.layout;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import app.ads.UserAdsRequest;
import app.channel.crypto.ChannelCipher;
import app.net.http.queue.VolleySingleton;
import app.ui.animation.HorizontalSlideInAnimator;
import app.ui.animation.VerticalSlideInAnimator;

/**
 * The app's stored settings, list animations, ad-click reports and player building.
 */
public final class LayoutUtils {

    public static final String AD_CLICKS = "https://app.vendor.example/ads/ad_clicks.php";

    private LayoutUtils() {
    }

    /**
     * Returns the fallback when the key was never written to that setting's file.
     */
    private static String read(Context context, String file, String key, String fallback) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, fallback);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * read right after this call already sees the new value.
     */
    private static void write(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Every getter here defaults to "on" when nothing is stored. Act_Home compares with
     * equals("on"), so any other stored text counts as off there.
     */
    public static String getAnimationSetting(Context context) {
        return read(context, "Animation", "enableAnimation", "on");
    }

    public static String getCacheMode(Context context) {
        return read(context, "Cache Mode", "enableCache", "on");
    }

    public static String getUpdateReminder(Context context) {
        return read(context, "Update Reminder", "enableUpdateReminder", "on");
    }

    public static String getMessageReminder(Context context) {
        return read(context, "Message Reminder", "enableMessageReminder", "on");
    }

    public static void setAnimationSetting(Context context, String value) {
        write(context, "Animation", "enableAnimation", value);
    }

    public static void setCacheMode(Context context, String value) {
        write(context, "Cache Mode", "enableCache", value);
    }

    public static void setUpdateReminder(Context context, String value) {
        write(context, "Update Reminder", "enableUpdateReminder", value);
    }

    public static void setMessageReminder(Context context, String value) {
        write(context, "Message Reminder", "enableMessageReminder", value);
    }

    public static void setCountryImages(Context context, String value) {
        write(context, "Country Images", "enableCountryImages", value);
    }

    public static void setChannelImages(Context context, String value) {
        write(context, "Channel Images", "enableChannelImages", value);
    }

    public static void setFavouriteImages(Context context, String value) {
        write(context, "Favourite Images", "enableFavouriteImages", value);
    }

    public static void setDetailImages(Context context, String value) {
        write(context, "Detail Images", "enableDetailImages", value);
    }

    public static void setSearchImages(Context context, String value) {
        write(context, "Search Images", "enableSearchImages", value);
    }

    public static void setPlayerName(Context context, String value) {
        write(context, "Player Name", "PlayerName", value);
    }

    /** Slides a grid's items in from below. */
    public static void animateGrid(RecyclerView recyclerView, int length) {
        // Registered as a pre-draw listener, the animator runs once the items are laid out, just
        // before the next frame is drawn; length is passed on unchanged.
        recyclerView.getViewTreeObserver().addOnPreDrawListener(new VerticalSlideInAnimator(recyclerView, length));
    }

    /** Slides a list's items in from the side. */
    public static void animateLinear(RecyclerView recyclerView, int length) {
        recyclerView.getViewTreeObserver().addOnPreDrawListener(new HorizontalSlideInAnimator(recyclerView, length));
    }

    /** Reports a click on the ad placed under the given tag, for the signed-in user. */
    public static void reportAdClick(Activity activity, String ads) {
        // Nothing is reported without a signed-in account.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if (account == null) {
            return;
        }
        String uid, email;
        try {
            ChannelCipher cipher = new ChannelCipher();
            // A null email makes encrypt throw, and the catch below then drops the report instead
            // of sending it with a missing field.
            uid = ChannelCipher.encode(cipher.encrypt(account.getId()));
            email = ChannelCipher.encode(cipher.encrypt(account.getEmail()));
        } catch (Exception e) {
            return;
        }
        // Both handlers are empty, so the caller never learns whether the report arrived or
        // failed.
        VolleySingleton.getInstance(activity).addToRequestQueue(new UserAdsRequest(Request.Method.POST, AD_CLICKS,
                response -> { }, error -> { }, uid, email, ads));
    }

    public static int dpToPx(Context context, int dp) {
        // applyDimension multiplies by the screen density and the cast truncates: 50 dp at density
        // 2.625 gives 131.25, so 131 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** "HLS", "DASH", "SmoothStreaming" or "Progressive", as the link's form tells. */
    public static String getStreamType(String link) {
        // Only the link's form counts, mainly its file extension: a path ending in .m3u8 gives
        // "HLS" and .mpd gives "DASH". Anything unrecognised, such as a plain .mp4, falls to
        // "Progressive".
        switch (Util.inferContentType(Uri.parse(link))) {
            case C.TYPE_HLS:
                return "HLS";
            case C.TYPE_DASH:
                return "DASH";
            case C.TYPE_SS:
                return "SmoothStreaming";
            default:
                return "Progressive";
        }
    }

    /**
     * Builds a player for the link: the type picks the media source, "LQ" / "HQ" the track
     * selection, the player name is the user agent, and the mode text (when given) shows the mode.
     */
    public static SimpleExoPlayer buildPlayer(Context context, Uri uri, String type, String quality,
                                              TextView modeText, String playerName) {
        // "LQ" forces the lowest bitrate and "HQ" the highest supported one, while any other value
        // leaves adaptive selection. quality must not be null, since equals is called on it.
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(context);
        trackSelector.setParameters(trackSelector.buildUponParameters()
                .setForceLowestBitrate(quality.equals("LQ"))
                .setForceHighestSupportedBitrate(quality.equals("HQ")));
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
        // playerName goes out as the User-Agent header of every HTTP request the media source
        // makes.
        DataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory().setUserAgent(playerName);
        MediaItem mediaItem = MediaItem.fromUri(uri);
        MediaSource mediaSource;
        // Only getStreamType's four names match a case. Any other text builds a progressive
        // source, and a null type throws in the switch.
        switch (type) {
            case "HLS":
                mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
                break;
            case "DASH":
                mediaSource = new DashMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
                break;
            case "SmoothStreaming":
                mediaSource = new SsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
                break;
            default:
                mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
                break;
        }
        // With type "HLS" and quality "HQ" the label reads "Mode : HLS (HQ)".
        if (modeText != null) {
            modeText.setText(String.format("Mode : %s (%s)", type, quality));
        }
        // The source is set and prepared before returning, so loading starts at once; the caller
        // owns the player and has to release it.
        player.setMediaSource(mediaSource);
        player.prepare();
        return player;
    }
}
