/*
 * Draws count dots across its width. Call initIndicator to set the dot count and first page, then
 * setCurrentPage as pages change; each call redraws the view.
 */
package com.lorvidor.calendar.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, centred; the current page's dot is filled, the others outlined.
 */
public class XCircleIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int currentPage;

    public XCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One paint serves every dot; only its style changes between filled and outlined.
        paint.setColor(Color.rgb(0x3F, 0x51, 0xB5));
        paint.setStrokeWidth(2);
    }

    public void initIndicator(int count, int page) {
        this.count = count;
        setCurrentPage(page);
    }

    public void setCurrentPage(int page) {
        currentPage = page;
        invalidate();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is a quarter of the height, so a dot's diameter is half the view height, and
        // centres are three radii apart. Example: height 40 gives radius 10 and gap 30; with 3
        // dots in width 200, x = (200 - 60) / 2 = 70, so the dots sit at 70, 100 and 130.
        float radius = getHeight() / 4f;
        float gap = radius * 3;
        float x = (getWidth() - gap * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            // A currentPage outside 0..count-1 leaves every dot outlined, and a count of 0 draws
            // nothing.
            paint.setStyle(i == currentPage ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x + gap * i, getHeight() / 2f, radius, paint);
        }
    }
}
