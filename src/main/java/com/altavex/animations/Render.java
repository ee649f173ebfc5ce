/*
 * Holds one AnimatorSet and plays it for 1000 ms on start; start does nothing until setAnimation
 * has supplied a set.
 */
package com.altavex.animations;

import android.animation.AnimatorSet;
import android.content.Context;

/**
 * Plays one of the AnimatorSets of Attention or Flip.
 */
public class Render {

    private final Context context;
    private AnimatorSet animatorSet;
    private long duration = 1000;

    public Render(Context context) {
        this.context = context;
    }

    public void setAnimation(AnimatorSet animatorSet) {
        this.animatorSet = animatorSet;
    }

    public void start() {
        if (animatorSet == null) return;
        // This duration overrides the child animators' own durations.
        animatorSet.setDuration(duration);
        animatorSet.start();
    }
}
