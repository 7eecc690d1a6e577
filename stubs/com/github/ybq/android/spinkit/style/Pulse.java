/*
 * Replacement for SpinKit's Pulse, which can't be had here: an indeterminate-progress drawable that
 * draws a circle growing and fading out, over and over, while it runs.
 */
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * In this stub, the drawable redraws itself every 16 ms and takes its phase from uptime modulo
 * 1000 ms, so 250 ms after start the circle has a quarter of its full radius at alpha 191; once
 * stopped, it draws a circle of radius zero.
 */
public class Pulse extends Drawable implements Animatable, Runnable {
    private static final long PERIOD_MS = 1000;
    private static final long FRAME_MS = 16;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private long startTime;

    public Pulse() {
        paint.setColor(Color.WHITE);
    }

    @Override
    public void draw(Canvas canvas) {
        float phase = running ? ((SystemClock.uptimeMillis() - startTime) % PERIOD_MS) / (float) PERIOD_MS : 0f;
        Rect bounds = getBounds();
        paint.setAlpha((int) (255 * (1f - phase)));
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), phase * Math.min(bounds.width(), bounds.height()) / 2f, paint);
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            startTime = SystemClock.uptimeMillis();
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
        }
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        if (running) {
            invalidateSelf();
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
