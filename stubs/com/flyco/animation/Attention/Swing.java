// Stand-in for FlycoAnimation (com.flyco.animation): written from the app's calls only.
package com.flyco.animation.Attention;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

/**
 * Swings the view left and right a few times, each swing smaller, back to upright.
 */
public class Swing extends BaseAnimatorSet {

    @Override
    protected void setAnimation(View view) {
        mAnimatorSet.play(ObjectAnimator.ofFloat(view, "rotation", 0, 10, -10, 6, -6, 3, -3, 0));
        mAnimatorSet.setDuration(1000);
    }
}
