/*
 * Chains two animations on the channel search screen. When the animation it listens to ends, the
 * list/grid button gets the grid image, and then the animator passed in starts.
 */
package app.channel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

import com.weldera.ontv_hd.Act_Channel_Search;
import com.weldera.ontv_hd.R;

public class ChannelSearchFadeInListener extends AnimatorListenerAdapter {
    public final Act_Channel_Search searchActivity;
    public final ObjectAnimator animator;

    public ChannelSearchFadeInListener(Act_Channel_Search searchActivity, ObjectAnimator animator) {
        this.searchActivity = searchActivity; this.animator = animator;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // AnimatorListenerAdapter's own methods are empty, so the icon change and the next
        // animation are the only effects here.
        super.onAnimationEnd(animation);

        searchActivity.listGridButton.setImageResource(R.drawable.grid);
        animator.start();
    }
}
