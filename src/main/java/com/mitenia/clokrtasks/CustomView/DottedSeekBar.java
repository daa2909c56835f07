/*
 * Draws a marker drawable over a SeekBar's track at each value in a set of progress values.
 * setDots and setDotsDrawable store their input and invalidate. onDraw first draws the normal bar,
 * then centers the drawable on the x position of each value. Nothing is drawn until both are set
 * and max is above zero.
 */
package com.mitenia.clokrtasks.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * SeekBar that also draws a dot drawable at given progress values along its track.
 */
public class DottedSeekBar extends SeekBar {

    private int[] dots;
    private Drawable dotsDrawable;

    public DottedSeekBar(Context context) {
        super(context);
    }

    public DottedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DottedSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param dots progress values at which a dot is drawn
     */
    public void setDots(int[] dots) {
        this.dots = dots;
        invalidate();
    }

    public void setDotsDrawable(int resId) {
        dotsDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The max check keeps the x computation below from dividing by zero.
        if (dots == null || dotsDrawable == null || getMax() <= 0) {
            return;
        }
        int trackWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        // A drawable with no intrinsic size reports -1, so it is drawn 8 px square instead.
        int dotWidth = dotsDrawable.getIntrinsicWidth() > 0 ? dotsDrawable.getIntrinsicWidth() : 8;
        int dotHeight = dotsDrawable.getIntrinsicHeight() > 0 ? dotsDrawable.getIntrinsicHeight() : 8;
        for (int dot : dots) {
            // Maps progress linearly into the padded track, multiplying before dividing to keep
            // integer precision: width 220, paddings 10, max 100 and dot 50 give 10 + 200 * 50 /
            // 100 = 110.
            int x = getPaddingLeft() + trackWidth * dot / getMax();
            dotsDrawable.setBounds(x - dotWidth / 2, centerY - dotHeight / 2, x + dotWidth / 2, centerY + dotHeight / 2);
            dotsDrawable.draw(canvas);
        }
    }
}
