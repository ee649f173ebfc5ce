/*
 * Replacement for the PercentageChartView library (not served): a view that draws a ring of the
 * progress with its percentage in the middle. Only the members the app calls.
 */
package com.ramijemli.percentagechartview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PercentageChartView extends View {
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int background = Color.TRANSPARENT;
    private float progress;

    public PercentageChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(16);
        text.setTextAlign(Paint.Align.CENTER);
    }

    public PercentageChartView textColor(int color) {
        text.setColor(color);
        return this;
    }

    public PercentageChartView textSize(float size) {
        text.setTextSize(size);
        return this;
    }

    public PercentageChartView textShadow(int color, float radius, float dx, float dy) {
        text.setShadowLayer(radius, dx, dy, color);
        return this;
    }

    public PercentageChartView progressColor(int color) {
        ring.setColor(color);
        return this;
    }

    public PercentageChartView backgroundColor(int color) {
        background = color;
        return this;
    }

    /**
     * The animate flag is ignored and the ring jumps straight to the clamped value, whereas the
     * library animates the change when the flag is true.
     */
    public PercentageChartView setProgress(float progress, boolean animate) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
        return this;
    }

    public void apply() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(background);
        float pad = ring.getStrokeWidth();
        RectF box = new RectF(pad, pad, getWidth() - pad, getHeight() - pad);
        canvas.drawArc(box, -90, 360 * progress / 100, false, ring);
        canvas.drawText((int) progress + "%", getWidth() / 2f, getHeight() / 2f + text.getTextSize() / 3, text);
    }
}
