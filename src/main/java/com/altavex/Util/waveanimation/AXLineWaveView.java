/*
 * Draws one sine line, two periods across the view's width, stroked with a horizontal gradient.
 * setAmplitude clamps the target level and requests a redraw. Each onDraw eases the shown level
 * toward the target by the speed factor, advances the phase, and schedules another frame while the
 * level is still moving or above zero.
 */
package com.altavex.Util.waveanimation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.altavex.R;

/**
 * A moving line wave whose height follows the amplitude given by setAmplitude (the microphone
 * level while recording). Attributes: R.styleable.AXLineWaveView.
 */
public class AXLineWaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float maxAmplitude, speed, mainWaveHeight;
    private int color1, color2;
    private float amplitude, shownAmplitude, phase;

    public AXLineWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AXLineWaveView);
        maxAmplitude = a.getFloat(R.styleable.AXLineWaveView_amplitude, 8500);
        speed = a.getFloat(R.styleable.AXLineWaveView_amplitude_speed, 0.3f);
        mainWaveHeight = a.getDimension(R.styleable.AXLineWaveView_main_wave_height, 40);
        color1 = a.getColor(R.styleable.AXLineWaveView_shader_color_1, 0xFFE53935);
        color2 = a.getColor(R.styleable.AXLineWaveView_shader_color_2, 0xFFFFC107);
        paint.setAlpha(a.getInt(R.styleable.AXLineWaveView_max_alpha, 255));
        a.recycle();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    public void setAmplitude(float amplitude) {
        // Clamped to 0..maxAmplitude, so the height factor below stays within 0.1..1.1 of
        // mainWaveHeight.
        this.amplitude = Math.max(0, Math.min(amplitude, maxAmplitude));
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The gradient spans the view's width, so it is rebuilt on every size change.
        paint.setShader(new LinearGradient(0, 0, w, 0, color1, color2, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Moves a fraction of the gap each frame; with speed 0.3, going from 0 toward 1000, the
        // shown level is 300, 510, 657.
        shownAmplitude += (amplitude - shownAmplitude) * speed;
        phase += 0.15f;
        float middle = getHeight() / 2f;
        // A quiet level still draws at 0.1 of mainWaveHeight; e.g. a height of 40 at half of
        // maxAmplitude gives 40 × 0.6 = 24, capped at half the view height.
        float height = Math.min(middle, mainWaveHeight * (0.1f + shownAmplitude / maxAmplitude));
        path.reset();
        for (int x = 0; x <= getWidth(); x += 4) {
            // The factor 2 fits two full periods into the width; max(1, ...) avoids dividing by
            // zero before layout.
            double angle = 2 * Math.PI * x / Math.max(1, getWidth()) * 2 + phase;
            float y = middle + (float) Math.sin(angle) * height;
            if (x == 0) path.moveTo(x, y);
            else path.lineTo(x, y);
        }
        canvas.drawPath(path, paint);
        // Frames stop once the target is 0 and the shown level is within 1 of it, leaving a flat
        // line.
        if (Math.abs(amplitude - shownAmplitude) > 1 || amplitude > 0) postInvalidateOnAnimation();
    }
}
