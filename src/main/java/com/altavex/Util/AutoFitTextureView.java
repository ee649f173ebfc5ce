/*
 * TextureView that, once given a width-to-height ratio, measures itself to that ratio and covers
 * the space offered, growing one side beyond it when the shapes differ. With no ratio set, or
 * either part zero, it takes the offered size unchanged.
 */
package com.altavex.Util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

public class AutoFitTextureView extends TextureView {

    private int mRatioWidth = 0;
    private int mRatioHeight = 0;

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * Zero in either part switches the ratio off, and negative values throw. requestLayout makes
     * onMeasure run again with the new ratio.
     */
    public void setAspectRatio(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        } else {
            mRatioWidth = width;
            mRatioHeight = height;
            requestLayout();
        }

    }

    @SuppressLint("DrawAllocation")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        if (0 != mRatioWidth && 0 != mRatioHeight) {
            // Example with offered 1080x1920 and ratio 3:4: 1920*3/4 = 1440 > 1080, so the view
            // measures 1440x1920. Integer division truncates any fraction.
            if (width < height * mRatioWidth / mRatioHeight) {
                setMeasuredDimension(height * mRatioWidth / mRatioHeight, height);
            } else {
                setMeasuredDimension(width, width * mRatioHeight / mRatioWidth);
            }
        } else {
            setMeasuredDimension(width, height);
        }
    }

}
