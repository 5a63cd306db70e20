package app.ads;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import c.a.a.f_2;
import c.a.a.g_2;
import c.a.a.n;
import c.d.a.b.i1.k;

/**
 * Fallback home banner listener that fills the same container as the primary banner.
 */
public final class HomeBannerAdListener extends g_2 {

    public final FrameLayout container;
    public final Activity activity;

    public HomeBannerAdListener(FrameLayout container, Activity activity) {

        super();
        this.container = container;
        this.activity = activity;
    }

    @Override
    public void a(n ad) {

        // Hides the container so no empty space remains.
        container.setVisibility(View.GONE);
    }

    @Override
    public void e(f_2 bannerAd) {

        // Made visible here because this path never runs the primary banner's success handler.
        container.setVisibility(View.VISIBLE);
        container.addView(bannerAd);
    }

    @Override
    public void a(f_2 bannerAd) {

        // Same "BANNER_HOME" tag as HomeBannerEventListener.onAdClicked.
        k.a(activity, "BANNER_HOME");
    }

    @Override
    public void b(f_2 bannerAd) {}

    @Override
    public void c(f_2 bannerAd) {}

    @Override
    public void d(f_2 bannerAd) {}
}
