/*
 * Stand-in for the CircularCounter view library: three concentric rings, each filled to its value
 * out of 100, over a background circle.
 */
package com.db.circularcounter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircularCounter extends View {
    private final float[] widths = {10, 10, 10};
    private final int[] colors = {0xFF2ECC71, 0xFFF1C40F, 0xFFE74C3C};
    private final int[] values = {0, 0, 0};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private int backgroundColor = 0xFF34495E;

    public CircularCounter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularCounter setFirstWidth(float width) {
        widths[0] = width;
        return this;
    }

    public CircularCounter setFirstColor(int color) {
        colors[0] = color;
        return this;
    }

    public CircularCounter setSecondWidth(float width) {
        widths[1] = width;
        return this;
    }

    public CircularCounter setSecondColor(int color) {
        colors[1] = color;
        return this;
    }

    public CircularCounter setThirdWidth(float width) {
        widths[2] = width;
        return this;
    }

    public CircularCounter setThirdColor(int color) {
        colors[2] = color;
        return this;
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    public void setValues(int first, int second, int third) {
        values[0] = first;
        values[1] = second;
        values[2] = third;
        invalidate();
    }

    /**
     * Only the background circle and three arcs, each scaled to a fixed 100, are drawn; the
     * library's view also draws its value as text in the centre.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2f, paint);
        paint.setStyle(Paint.Style.STROKE);
        float inset = 0;
        for (int i = 0; i < 3; i++) {
            inset += widths[i] / 2;
            ring.set(getWidth() / 2f - size / 2f + inset, getHeight() / 2f - size / 2f + inset,
                    getWidth() / 2f + size / 2f - inset, getHeight() / 2f + size / 2f - inset);
            paint.setStrokeWidth(widths[i]);
            paint.setColor(colors[i]);
            canvas.drawArc(ring, -90, 3.6f * Math.min(values[i], 100), false, paint);
            inset += widths[i] / 2 + 2;
        }
    }
}
