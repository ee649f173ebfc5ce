package com.altavex.animations;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Animations that draw the eye to a view: a sideways shake (a field with an error) and a swing.
 */
public class Attention {

    public static AnimatorSet Shake(View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(view, View.TRANSLATION_X,
                0, 25, -25, 25, -25, 15, -15, 6, -6, 0));
        return animatorSet;
    }

    public static AnimatorSet Swing(View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(view, View.ROTATION,
                0, 10, -10, 6, -6, 3, -3, 0));
        return animatorSet;
    }
}
