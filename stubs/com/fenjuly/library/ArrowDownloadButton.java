/*
 * STAND-IN for the ArrowDownloadButton widget (com.fenjuly.library), which is served only by a
 * repository that cannot be reached here. A plain View with the members the app calls: the two
 * colour setters shared by every button, and a progress from 0 to 100 that it draws as a circle
 * around an arrow, the arc growing with the progress.
 */
package com.fenjuly.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ArrowDownloadButton extends View {

    private static int arrowColor = Color.WHITE;
    private static int circleColor = Color.WHITE;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress = 0;

    public ArrowDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    public static void setArrowColor(int color) {
        arrowColor = color;
    }

    public static void setCircleColor(int color) {
        circleColor = color;
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = Math.min(w, h) / 2 - 4;
        paint.setColor(circleColor);
        canvas.drawArc(new RectF(w / 2 - r, h / 2 - r, w / 2 + r, h / 2 + r), -90, 360 * progress / 100, false, paint);
        paint.setColor(arrowColor);
        canvas.drawLine(w / 2, h / 2 - r / 2, w / 2, h / 2 + r / 2, paint);
        canvas.drawLine(w / 2 - r / 3, h / 2 + r / 6, w / 2, h / 2 + r / 2, paint);
        canvas.drawLine(w / 2 + r / 3, h / 2 + r / 6, w / 2, h / 2 + r / 2, paint);
    }
}
