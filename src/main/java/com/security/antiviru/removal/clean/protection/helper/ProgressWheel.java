/*
 * Animates by redrawing itself. spin() sets a flag and invalidates, and each onDraw while the flag
 * is set advances the angle and schedules the next draw, so the loop ends on its own once
 * stopSpinning() clears the flag.
 */
package com.security.antiviru.removal.clean.protection.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws an arc that turns while spinning, from spin() until stopSpinning().
 */
public class ProgressWheel extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean spinning = false;
    private float angle = 0;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
    }

    public void spin() {
        spinning = true;
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        // Reset so the next spin starts from the top.
        angle = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by 8 px on every side, the same as the stroke width, so the stroke is not clipped
        // at the view's edge.
        bounds.set(8, 8, getWidth() - 8, getHeight() - 8);
        // Canvas angles start at the 3 o'clock position, so subtracting 90 puts angle 0 at the
        // top; the sweep is a quarter circle.
        canvas.drawArc(bounds, angle - 90, 90, false, paint);
        if (spinning) {
            // Moves 10 degrees about every 16 ms, so a full turn is 36 frames, roughly 0.6 s; the
            // modulo keeps angle in [0, 360).
            angle = (angle + 10) % 360;
            postInvalidateDelayed(16);
        }
    }
}
