/*
 * Custom view that animates itself with a Runnable that posts itself again. nextFrame advances
 * step and redraws every 100 ms while the view is visible, and onDraw turns step into an alpha and
 * a size for each dot. The visibility and attach callbacks clear any pending frame before posting
 * a new one, so only one loop runs, and detaching stops it.
 */
package com.evretec.goldmedalnewconcept.iflytek.ise;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading animation shown while the evaluator scores a recording: eight dots on a circle, fading
 * and shrinking one after another round the circle. It runs while the view is visible.
 */
public class AVLoadingIndicatorView extends View {

    private static final int DOTS = 8;
    private static final long FRAME_DELAY = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int step;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            // step cycles from 0 to 7 and picks which dot is drawn smallest and faintest.
            step = (step + 1) % DOTS;
            invalidate();
            // Reposting stops once the view is hidden; onVisibilityChanged starts the loop again.
            if (getVisibility() == VISIBLE) {
                postDelayed(this, FRAME_DELAY);
            }
        }
    };

    public AVLoadingIndicatorView(Context context) {
        super(context);
        paint.setColor(Color.parseColor("#2f9be0"));
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#2f9be0"));
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setColor(Color.parseColor("#2f9be0"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default size is 45 dp, for example 90 px at density 2. resolveSize lets an exact or
        // smaller limit from the parent override it.
        int size = (int) (45 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float dotRadius = radius / 5f;
        // The dots sit on a ring inset by one dot radius, so even the largest dot stays inside the
        // view.
        float ring = radius - dotRadius;
        for (int i = 0; i < DOTS; i++) {
            double angle = 2 * Math.PI * i / DOTS;
            float cx = getWidth() / 2f + (float) (ring * Math.cos(angle));
            float cy = getHeight() / 2f + (float) (ring * Math.sin(angle));
            // fade is the dot's place after step going round the circle. The dot at step gets 0,
            // which gives alpha 76 and half size. The dot just before it gets 7/8, which gives
            // alpha 232 and 15/16 size.
            float fade = ((i - step + DOTS) % DOTS) / (float) DOTS;
            paint.setAlpha((int) (255 * (0.3f + 0.7f * fade)));
            canvas.drawCircle(cx, cy, dotRadius * (0.5f + 0.5f * fade), paint);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Removing the callback first keeps repeated visibility changes from stacking extra frame
        // loops.
        removeCallbacks(nextFrame);
        // getVisibility reads this view's own flag, not changedView's, so a change on a parent
        // only restarts the loop when this view itself is visible.
        if (getVisibility() == VISIBLE) {
            postDelayed(nextFrame, FRAME_DELAY);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(nextFrame);
        if (getVisibility() == VISIBLE) {
            postDelayed(nextFrame, FRAME_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending frames are dropped before detaching, so no frame stays posted for a detached
        // view.
        removeCallbacks(nextFrame);
        super.onDetachedFromWindow();
    }
}
