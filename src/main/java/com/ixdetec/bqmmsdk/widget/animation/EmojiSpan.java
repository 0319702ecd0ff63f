/*
 * Places an AnimatedGifDrawable inside text as a span whose size comes from the drawable's current
 * bounds, and animates it. start launches a frame loop that alternates between a shared thread
 * pool and a main-thread handler. The pool prepares and decodes frames; the handler advances the
 * frame and asks the update listener to redraw. The drawable passed in must be an
 * AnimatedGifDrawable, since every use casts it.
 */
package com.ixdetec.bqmmsdk.widget.animation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.style.DynamicDrawableSpan;
import android.view.View;

import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.widget.UpdateListener;

import java.lang.ref.WeakReference;

/**
 * Runs the animation as a loop. FrameAdvanceTask prepares on the pool, then FrameStepTask advances
 * on the main thread. FrameScheduleTask then loads the next frame on the pool and posts the step
 * again. The loop ends once stopped is set, a later start() begins another, or the span is
 * collected.
 */
public class EmojiSpan extends DynamicDrawableSpan {
    private Drawable drawable;
    private UpdateListener updateListener;
    /**
     * True when no loop runs; start only begins a loop from this state.
     */
    private Boolean stopped = true;
    /**
     * The step task of the loop the last start() launched. Tasks of an earlier loop see another
     * value and end, so a stop() and start() before they run leave one loop.
     */
    private volatile FrameStepTask loop;

    public EmojiSpan(Drawable d, UpdateListener listener) {
        drawable = d;
        setUpdateListener(listener);
    }

    /**
     * Delegates to the animated drawable, so each measure and draw uses the last loaded frame with
     * its size bounds.
     */
    @Override
    public Drawable getDrawable() {
        return ((AnimatedGifDrawable) drawable).getCurrentDrawable();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        // Reserves the image height above the baseline and nothing below, e.g. a 40 px emoji gives
        // ascent and top of -40 and a width of 40.
        if (fontMetricsInt != null) {
            fontMetricsInt.ascent = -rect.bottom;
            fontMetricsInt.descent = 0;
            fontMetricsInt.top = fontMetricsInt.ascent;
            fontMetricsInt.bottom = 0;
        }

        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        // Puts the image's bottom on the line's bottom. With baseline alignment it is raised by
        // the font descent so it sits on the baseline.
        int transY = bottom - b.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= paint.getFontMetricsInt().descent;
        }

        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }


    public void start() {

        if (!stopped) {
            return;
        }
        stopped = false;

        // Each loop gets its own main-thread handler, shared by all of its tasks.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        FrameStepTask stepTask = new FrameStepTask(this, mainHandler);
        // Set before the first task is queued, so that task matches loop when it checks.
        loop = stepTask;

        BQMM.getInstance().getCommonThreadPool().execute(new FrameAdvanceTask(this, mainHandler, stepTask));
    }

    public void stop() {
        // Only sets the flag. Tasks that are already queued see it, or a later start's loop, and
        // end without rescheduling.
        stopped = true;
    }

    /**
     * Main-thread step: advances the frame, asks the listener to redraw, then hands loading of the
     * next frame to the pool.
     */
    private static final class FrameStepTask implements Runnable {

        private final WeakReference<EmojiSpan> ownerRef;
        private final Handler handler;

        public FrameStepTask(EmojiSpan span, Handler handler) {
            ownerRef = new WeakReference<EmojiSpan>(span);
            this.handler = handler;
        }

        @Override
        public void run() {
            final EmojiSpan span = ownerRef.get();
            if (span == null) {
                return;
            }
            // Ends when stopped, or when a later start has replaced this loop.
            if (span.stopped || span.loop != this) {
                return;
            }

            AnimatedGifDrawable d = (AnimatedGifDrawable) span.drawable;
            d.advanceFrame();

            // The listener is called without a null check, so one must be set before start.
            span.getUpdateListener().update();

            BQMM.getInstance().getCommonThreadPool().execute(new FrameScheduleTask(span, handler, this));
        }
    }

    /**
     * Pool step: loads the next frame, then posts the step task after whatever remains of the
     * current frame's duration.
     */
    private static class FrameScheduleTask implements Runnable {

        private final WeakReference<EmojiSpan> ownerRef;
        private final Handler handler;
        private final Runnable task;

        public FrameScheduleTask(EmojiSpan span, Handler handler, Runnable task) {
            ownerRef = new WeakReference<EmojiSpan>(span);
            this.handler = handler;
            this.task = task;
        }

        @Override
        public void run() {
            final EmojiSpan span = ownerRef.get();
            if (span == null) {
                return;
            }
            if (span.stopped || span.loop != task) {
                return;
            }

            AnimatedGifDrawable d = (AnimatedGifDrawable) span.drawable;
            d.loadCurrentFrame();

            long now = System.currentTimeMillis();
            // Load time counts against the wait, e.g. a 100 ms frame whose load took 30 ms posts
            // after 70 ms. A load longer than the frame, or a duration of 0, posts at once.
            long delta = d.getFrameDuration() - (now - d.frameStartTime);

            if (delta > 0) {
                handler.postDelayed(task, delta);
            } else {
                handler.post(task);
            }
        }
    }

    /**
     * First task of a loop: prepares the drawable on the pool, then starts the main-thread steps.
     */
    private static class FrameAdvanceTask implements Runnable {

        private final WeakReference<EmojiSpan> ownerRef;
        private final Handler handler;
        private final FrameStepTask task;

        public FrameAdvanceTask(EmojiSpan span, Handler handler, FrameStepTask task) {
            ownerRef = new WeakReference<EmojiSpan>(span);
            this.handler = handler;
            this.task = task;
        }

        @Override
        public void run() {
            final EmojiSpan span = ownerRef.get();
            if (span == null) {
                return;
            }
            if (span.stopped || span.loop != task) {
                return;
            }

            AnimatedGifDrawable d = (AnimatedGifDrawable) span.drawable;
            d.prepare();

            handler.post(task);
        }
    }

    //以弱引用持有视图,避免强引用
    public final static class ViewUpdateListener implements UpdateListener {
        private WeakReference<View> viewRef = null;

        public ViewUpdateListener(View view) {
            viewRef = new WeakReference<View>(view);
        }

        /**
         * postInvalidate may be called from any thread; once the view is collected, nothing
         * happens.
         */
        @Override
        public void update() {
            View view = viewRef.get();
            if (view == null) {
                return;
            }
            view.postInvalidate();
        }
    }

    public UpdateListener getUpdateListener() {
        return updateListener;
    }

    public void setUpdateListener(UpdateListener listener) {
        this.updateListener = listener;
    }
}
