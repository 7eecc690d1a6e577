/*
 * Replacement for the Zoomy library, which can't be had here: register() makes a tap on the target
 * call the tap listener, and a pinch scale the target while it lasts, telling the zoom listener as the
 * zoom starts and ends.
 */
package com.ablanco.zoomy;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Pinching scales the registered view itself, clamped from 1 to 5 times, and snaps it back to full
 * size when the pinch ends, where Zoomy shows an enlarged copy in an overlay.
 */
public class Zoomy {

    public static class Builder {
        private final Activity activity;
        private View target;
        private TapListener tapListener;
        private ZoomListener zoomListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder target(View target) {
            this.target = target;
            return this;
        }

        public Builder tapListener(TapListener tapListener) {
            this.tapListener = tapListener;
            return this;
        }

        public Builder zoomListener(ZoomListener zoomListener) {
            this.zoomListener = zoomListener;
            return this;
        }

        /**
         * The argument is ignored here; Zoomy uses it to hide the system bars while zooming.
         */
        public Builder enableImmersiveMode(boolean immersiveMode) {
            // The zoom happens in place, so there is no overlay to make immersive.
            return this;
        }

        public void register() {
            final View view = target;
            final GestureDetector taps = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    if (tapListener != null) {
                        tapListener.onTap(view);
                    }
                    return true;
                }
            });
            final ScaleGestureDetector pinch = new ScaleGestureDetector(activity, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScaleBegin(ScaleGestureDetector detector) {
                    if (zoomListener != null) {
                        zoomListener.onViewStartedZooming(view);
                    }
                    return true;
                }

                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float scale = Math.max(1f, Math.min(view.getScaleX() * detector.getScaleFactor(), 5f));
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    return true;
                }

                @Override
                public void onScaleEnd(ScaleGestureDetector detector) {
                    view.setScaleX(1f);
                    view.setScaleY(1f);
                    if (zoomListener != null) {
                        zoomListener.onViewEndedZooming(view);
                    }
                }
            });
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    pinch.onTouchEvent(event);
                    if (!pinch.isInProgress()) {
                        taps.onTouchEvent(event);
                    }
                    return true;
                }
            });
        }
    }
}
