// Stand-in for FlycoAnimation (com.flyco.animation): written from the app's calls only.
package com.flyco.animation;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * An animation played on a view; subclasses fill the set for the given view.
 */
public abstract class BaseAnimatorSet {

    protected AnimatorSet mAnimatorSet = new AnimatorSet();

    protected abstract void setAnimation(View view);

    public void playOn(View view) {
        mAnimatorSet = new AnimatorSet();
        setAnimation(view);
        mAnimatorSet.start();
    }
}
