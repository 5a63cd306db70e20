/*
 * Chains home screen animations. After the first one ends, gridToggleIcon shows the list image,
 * and the animator passed to the constructor starts.
 */
package app.channel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

import com.weldera.ontv_hd.Act_Home;
import com.weldera.ontv_hd.R;

public class HomeAnimatorListenerThree extends AnimatorListenerAdapter {
    public final Act_Home homeActivity;
    public final ObjectAnimator animator;

    public HomeAnimatorListenerThree(Act_Home homeActivity, ObjectAnimator animator) {
        this.homeActivity = homeActivity; this.animator = animator;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // AnimatorListenerAdapter's body is empty, so the icon swap and the start call are the
        // only effects.
        super.onAnimationEnd(animation);

        homeActivity.gridToggleIcon.setImageResource(R.drawable.list);
        animator.start();
    }
}
