package com.altavex.animations;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * A flip of a view round its vertical axis, into view.
 */
public class Flip {

    public static AnimatorSet InY(View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, View.ROTATION_Y, 90, 0),
                ObjectAnimator.ofFloat(view, View.ALPHA, 0.25f, 1));
        return animatorSet;
    }
}
