// Stand-in for the rappid library (com.legendmohe.rappid): written from the app's calls only.
package com.legendmohe.rappid.util;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public final class AnimationUtil {

    private AnimationUtil() {
    }

    /**
     * Starts or stops the AnimationDrawable shown by the image view, as its image or else as its
     * background.
     */
    public static void enableAnimationInImageView(ImageView iv, boolean enable) {
        if (iv == null) {
            return;
        }
        Drawable drawable = iv.getDrawable();
        if (!(drawable instanceof AnimationDrawable)) {
            drawable = iv.getBackground();
        }
        if (!(drawable instanceof AnimationDrawable)) {
            return;
        }
        AnimationDrawable animation = (AnimationDrawable) drawable;
        if (enable) {
            animation.start();
        } else {
            animation.stop();
        }
    }
}
