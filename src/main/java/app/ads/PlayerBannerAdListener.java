package app.ads;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import c.a.a.f_2;
import c.a.a.g_2;
import c.a.a.n;
import c.d.a.b.i1.k;

/**
 * Fallback player banner listener that fills the same container as the primary banner.
 */
public final class PlayerBannerAdListener extends g_2 {

    public final FrameLayout container;
    public final Activity activity;

    public PlayerBannerAdListener(FrameLayout container, Activity activity) {

        super();
        this.container = container;
        this.activity = activity;

    }

    @Override
    public void a(n ad) {

        container.setVisibility(View.GONE);
    }

    @Override
    public void e(f_2 bannerAd) {

        // Unlike the home banner, visibility is left unchanged when the banner is added.
        container.addView(bannerAd);
    }

    @Override
    public void a(f_2 bannerAd) {

        // Same "BANNER_PLAYER" tag as PlayerBannerEventListener.onAdClicked.
        k.a(activity, "BANNER_PLAYER");
    }

    @Override
    public void b(f_2 bannerAd) {}

    @Override
    public void c(f_2 bannerAd) {}

    @Override
    public void d(f_2 bannerAd) {}
}
