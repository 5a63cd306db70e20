package com.weldera.ontv_hd;

import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HomeScratchTest extends TestSupport {
    @Test
    public void scratch() throws Exception {
        Act_Home home = signInToHome();
        System.out.println("SCRATCH banner visibility0=" + home.bannerLayout.getVisibility() + " children=" + home.bannerLayout.getChildCount());
        for (int i = 0; i < 40; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); Thread.sleep(50); }
        System.out.println("SCRATCH banner visibility=" + home.bannerLayout.getVisibility() + " ready=" + home.interstitialAd.isReady() + " sdkBridge=" + home.sdkBridge);
        for (ShadowLog.LogItem li : ShadowLog.getLogs()) {
            String s = li.tag + ": " + li.msg;
            if (s.toLowerCase().contains("inmobi") || li.tag.contains("InMobi") || s.contains("SDK") || s.contains("Banner")) System.out.println("SCRATCH LOG " + s + (li.throwable != null ? " " + li.throwable : ""));
        }
    }
}
