package com.weldera.ontv_hd;

import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import android.widget.FrameLayout;
import com.inmobi.ads.*;
import com.inmobi.ads.listeners.*;
import com.inmobi.sdk.InMobiSdk;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HomeScratchTest extends TestSupport {
    @Test
    public void scratch() throws Exception {
        InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
        android.content.pm.ActivityInfo ai = new android.content.pm.ActivityInfo();
        ai.packageName = "com.weldera.ontv_hd"; ai.name = "com.inmobi.rendering.InMobiAdActivity";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(ai);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
        Act_Home home = signInToHome();
        InMobiBanner b = new InMobiBanner(home, 1587686123999L);
        b.setListener(new BannerAdEventListener() {
            @Override public void onAdLoadFailed(InMobiBanner x, InMobiAdRequestStatus s) { System.out.println("SCRATCH banner failed " + s.getStatusCode() + " " + s.getMessage()); }
            @Override public void onAdLoadSucceeded(InMobiBanner x) { System.out.println("SCRATCH banner ok"); }
        });
        home.bannerLayout.addView(b, new FrameLayout.LayoutParams(640, 100));
        b.load();
        InMobiInterstitial in = new InMobiInterstitial(home, 1587686123998L, new InterstitialAdEventListener() {
            @Override public void onAdLoadFailed(InMobiInterstitial x, InMobiAdRequestStatus s) { System.out.println("SCRATCH inter failed " + s.getStatusCode() + " " + s.getMessage()); }
        });
        in.load();
        for (int i = 0; i < 40; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); Thread.sleep(50); }
        for (ShadowLog.LogItem li : ShadowLog.getLogs()) {
            String s = li.tag + ": " + li.msg;
            if (!li.tag.startsWith("View") && !li.tag.contains("Volley")) System.out.println("SCRATCH LOG " + s + (li.throwable != null ? " " + li.throwable : ""));
        }
    }
}
