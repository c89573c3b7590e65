// Stand-in for SpinKit (not served by any reachable registry): only the members this app calls.
package com.github.ybq.android.spinkit.sprite;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/** A looping animated drawable in one colour; subclasses draw a frame for {@link #fraction}. */
public abstract class Sprite extends Drawable implements Animatable {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Position in the current animation cycle, 0 to 1. */
    protected float fraction;
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

    protected Sprite() {
        paint.setColor(Color.WHITE);
        animator.setDuration(1400);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            fraction = (float) a.getAnimatedValue();
            invalidateSelf();
        });
    }

    public int getColor() { return paint.getColor(); }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override public void start() { animator.start(); }
    @Override public void stop() { animator.end(); }
    @Override public boolean isRunning() { return animator.isRunning(); }
    @Override public void setAlpha(int alpha) { paint.setAlpha(alpha); }
    @Override public void setColorFilter(ColorFilter filter) { paint.setColorFilter(filter); }
    @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }
}
