/*
 * Staggers an entrance animation across a RecyclerView's children. It is meant to be registered as
 * a pre-draw listener on the list's ViewTreeObserver; it removes itself on the first pass and
 * animates only the children present at that moment.
 */
package app.ui.animation;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

// Fades the list's children in from below, one after another, once before the first draw.
public final class VerticalSlideInAnimator implements ViewTreeObserver.OnPreDrawListener {

    public final RecyclerView recyclerView;

    /**
     * Offset basis in pixels: children start one sixth of it lower, so a length of 600 gives 100
     * px.
     */
    public final int length;

    public VerticalSlideInAnimator(RecyclerView recyclerView, int length) {
        this.recyclerView = recyclerView;
        this.length = length;
    }

    @Override
    public boolean onPreDraw() {
        // Removed first, so the animation runs on the first pre-draw pass only.
        recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);

        for (int i = 0; i < recyclerView.getChildCount(); i++) {

            final View view = recyclerView.getChildAt(i);
            view.setTranslationY(length / 6f);
            view.setAlpha(0f);

            long duration = 200;
            // Each child starts 25 ms after the one before it: child 0 at 0 ms, child 3 at 75 ms,
            // each running for 200 ms.
            long delay = i * 25;

            view
                    .animate()
                    .translationY(0)
                    .alpha(1)
                    .setDuration(duration)
                    .setStartDelay(delay)
                    .start();
        }

        // Returning true lets this frame draw, with the children already shifted and transparent.
        return true;
    }
}
