/*
 * Replacement for the Spotlight intro library (com.wooplr.spotlight, not served). Only the
 * members the app calls: show() lays a mask over the activity with the heading and sub-heading
 * beside the target view; a tap dismisses it and calls onUserClicked(usageId).
 */
package com.wooplr.spotlight;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wooplr.spotlight.utils.SpotlightListener;

public class SpotlightView extends FrameLayout {

    private SpotlightView(Activity activity) {
        super(activity);
    }

    public static class Builder {
        private final Activity activity;
        private String heading = "", subHeading = "", usageId = "";
        private int headingColor = Color.WHITE, subHeadingColor = Color.WHITE, maskColor = 0xDC000000;
        private int headingSize = 24, subHeadingSize = 16, padding;
        private boolean dismissOnTouch = true;
        private View target;
        private SpotlightListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Each setter from here through lineAndArcColor ignores its argument, so there is no
         * animation, no line or arc, no back-press dismissal and no click passed on to the target,
         * unlike the library.
         */
        public Builder introAnimationDuration(long millis) { return this; }
        public Builder fadeinTextDuration(long millis) { return this; }
        public Builder lineAnimDuration(long millis) { return this; }
        public Builder enableRevealAnimation(boolean value) { return this; }
        public Builder performClick(boolean value) { return this; }
        public Builder dismissOnBackPress(boolean value) { return this; }
        public Builder enableDismissAfterShown(boolean value) { return this; }
        public Builder lineAndArcColor(int color) { return this; }
        public Builder dismissOnTouch(boolean value) { dismissOnTouch = value; return this; }
        public Builder headingTvColor(int color) { headingColor = color; return this; }
        public Builder subHeadingTvColor(int color) { subHeadingColor = color; return this; }
        public Builder maskColor(int color) { maskColor = color; return this; }
        public Builder headingTvSize(int size) { headingSize = size; return this; }
        public Builder subHeadingTvSize(int size) { subHeadingSize = size; return this; }
        public Builder headingTvText(String text) { heading = text; return this; }
        public Builder subHeadingTvText(String text) { subHeading = text; return this; }
        public Builder target(View view) { target = view; return this; }
        public Builder targetPadding(int value) { padding = value; return this; }
        public Builder usageId(String id) { usageId = id; return this; }
        public Builder setListener(SpotlightListener value) { listener = value; return this; }

        private TextView text(String value, int color, int size) {
            TextView view = new TextView(activity);
            view.setText(value);
            view.setTextColor(color);
            view.setTextSize(size);
            return view;
        }

        /**
         * The mask is added on every call and has no cut-out around the target, whereas the
         * library shows a given usageId only once and leaves the target visible through the mask.
         */
        public SpotlightView show() {
            SpotlightView mask = new SpotlightView(activity);
            mask.setBackgroundColor(maskColor);
            LinearLayout texts = new LinearLayout(activity);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.addView(text(heading, headingColor, headingSize));
            texts.addView(text(subHeading, subHeadingColor, subHeadingSize));
            int[] at = new int[2];
            if (target != null) target.getLocationInWindow(at);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START);
            params.topMargin = at[1] + (target != null ? target.getHeight() : 0) + padding;
            params.leftMargin = at[0];
            mask.addView(texts, params);
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            mask.setOnClickListener(v -> {
                if (!dismissOnTouch) return;
                decor.removeView(mask);
                if (listener != null) listener.onUserClicked(usageId);
            });
            decor.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return mask;
        }
    }
}
