/*
 * Draws a centred row of page dots whose sizes scale with screen density. ViewFlow reports the
 * position and count through onSwitched, which stores them and redraws. A new measure is requested
 * only when the count changes, because the size depends on nothing else.
 */
package com.v1.vr.view.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

// Row of small circles; the current one is filled white, the others are white outlines.
public class CircleFlowIndicator extends View {

    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mSpacing;
    private int mCount;
    private int mCurrent;

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Radius 3 dp and gap 6 dp: at density 2 that is 6 px and 12 px, so each dot takes a step
        // of 24 px.
        float density = getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mSpacing = 6 * density;
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(Color.WHITE);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(Math.max(1, density));
        mStrokePaint.setColor(Color.WHITE);
    }

    // Called by ViewFlow whenever the item count or the current item changes.
    public void onSwitched(int position, int count) {
        boolean resize = count != mCount;
        mCount = count;
        mCurrent = position;
        if (resize) {
            requestLayout();
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is count steps and height is two diameters; 4 dots at density 2 ask for 96 by 24
        // px, which resolveSize may cut down to the parent's limit.
        setMeasuredDimension(resolveSize(Math.round(mCount * (2 * mRadius + mSpacing)), widthMeasureSpec),
                resolveSize(Math.round(4 * mRadius), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float step = 2 * mRadius + mSpacing;
        // The row spans count * step - spacing, with no gap after the last dot, and is centred:
        // for width 96 and 4 dots, (96 - 96 + 12) / 2 + 6 = 12, so centres fall at 12, 36, 60 and
        // 84.
        float x = (getWidth() - mCount * step + mSpacing) / 2f + mRadius;
        float y = getHeight() / 2f;
        float stroke = mStrokePaint.getStrokeWidth() / 2f;
        for (int i = 0; i < mCount; i++) {
            if (i == mCurrent) {
                canvas.drawCircle(x, y, mRadius, mFillPaint);
            } else {
                // The outline is drawn half a stroke inside, so its outer edge meets the filled
                // dot's radius.
                canvas.drawCircle(x, y, mRadius - stroke, mStrokePaint);
            }
            x += step;
        }
    }
}
