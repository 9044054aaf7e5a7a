/*
 * onDraw reuses one Path and one Paint for all five waves and resets the path and the alpha for
 * each wave. It reads only the amplitude and phase that setAmplitude last stored, so level updates
 * and drawing meet only through those two fields.
 */
package com.lantavel.tytrip.widget.siriwaveframe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Recording waveform: a few overlapping sine waves across the view, pinched at both ends, whose
 * height follows the last {@link #setAmplitude(float)} (0 = quiet line, 1 = full height; more is
 * clamped). Each new amplitude also moves the waves along.
 */
public class WaveformView extends View {

    private static final int WAVE_COUNT = 5;
    private static final float FREQUENCY = 1.5f;
    private static final float IDLE_AMPLITUDE = 0.02f;
    private static final float PHASE_SHIFT = -0.25f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float amplitude = IDLE_AMPLITUDE;
    private float phase;

    public WaveformView(Context context) {
        this(context, null);
    }

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFF2E8BE6);
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f,
                context.getResources().getDisplayMetrics()));
    }

    public void setAmplitude(float level) {
        if (Float.isNaN(level)) {
            level = 0;
        }
        // NaN counts as 0, and the level is clamped to [0.02, 1]. For example, 1.7 gives 1 and
        // -0.5 gives 0.02, so the line never goes fully flat.
        amplitude = Math.max(IDLE_AMPLITUDE, Math.min(1f, level));
        phase += PHASE_SHIFT;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        float mid = height / 2f;
        // A margin of one stroke width keeps the peaks of a full-height wave inside the view.
        float maxAmplitude = mid - paint.getStrokeWidth();
        float halfWidth = width / 2f;
        for (int i = 0; i < WAVE_COUNT; i++) {
            // the first wave is the tallest and opaque, the others lower and fainter
            float progress = 1f - (float) i / WAVE_COUNT;
            // Relative heights are 1, 0.7, 0.4, 0.1 and -0.2 for waves 0 to 4, so the last wave is
            // small and inverted. Alpha falls from 255 to 221 and then down to 119.
            float waveAmplitude = (1.5f * progress - 0.5f) * amplitude;
            paint.setAlpha((int) (255 * Math.min(1f, progress * 2f / 3f + 1f / 3f)));
            path.reset();
            // The wave is sampled every 2 pixels from x = 0, and the samples are joined with
            // straight segments.
            for (float x = 0; x <= width; x += 2) {
                float edge = (x - halfWidth) / halfWidth;
                // The factor 1 - edge² is 0 at both ends and 1 at the centre, so every wave is
                // pinched to the midline at the edges.
                float scaling = 1f - edge * edge;
                float y = (float) (scaling * maxAmplitude * waveAmplitude
                        * Math.sin(2 * Math.PI * (x / width) * FREQUENCY + phase)) + mid;
                if (x == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, paint);
        }
    }
}
