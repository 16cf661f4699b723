/*
 * Draws everything in onDraw from one int field: setScore stores the percentage and calls
 * invalidate, and the next draw sizes the ring to the smaller side of the view, centers it, then
 * paints track, arc and text in that order. The three Paint objects and the RectF are created once
 * and reused on every draw.
 */
package com.renvenia.customize;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The score ring of the result dialogs: a grey ring whose arc, from the top and clockwise, is
 * filled to the score in percent, with the number in its middle, e.g. "66%".
 */
public class CircularScoreView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();
    /**
     * Percent shown by both the arc and the text; it stays 0 until setScore is called.
     */
    private int score = 0;

    // Used when the view is inflated from a layout.
    public CircularScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.rgb(0x2E, 0x7D, 0x32));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    // Sets the score in percent (0–100) and redraws the ring.
    public void setScore(int percent) {
        score = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The smaller side decides the ring's size, so the ring stays round in a view that is not
        // square.
        float size = Math.min(getWidth(), getHeight());
        // The ring is a tenth of the view's size thick and sits inside it.
        float stroke = size / 10f;
        trackPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeWidth(stroke);
        // The stroke is centered on the bounds, so insetting by half a stroke keeps it inside the
        // view: a 200 by 100 view gives size 100, stroke 10, and bounds from (55, 5) to (145, 95).
        float left = (getWidth() - size) / 2f + stroke / 2f;
        float top = (getHeight() - size) / 2f + stroke / 2f;
        ringBounds.set(left, top, left + size - stroke, top + size - stroke);
        canvas.drawOval(ringBounds, trackPaint);
        // -90 degrees is the top; a score of 66 sweeps 237.6 degrees clockwise.
        canvas.drawArc(ringBounds, -90f, 360f * score / 100f, false, arcPaint);

        textPaint.setTextSize(size / 4f);
        // Centres the text vertically on the ring's middle.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(score + "%", getWidth() / 2f, baseline, textPaint);
    }
}
