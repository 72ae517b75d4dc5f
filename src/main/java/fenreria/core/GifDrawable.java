/*
 * Plays a decoded GIF as an Android Drawable. It draws the decoder's shared bitmap into the
 * drawable bounds and steps frames either through a handler message or through tasks on a
 * scheduled executor, a choice fixed by the constructor flag. start and stop flip the volatile
 * running flag under the object lock, then schedule or cancel the next frame tick; releaseFrames
 * stops playback and recycles the decoder. Tint list and mode are combined into one PorterDuff
 * filter, which draw applies only while no explicit color filter is set. The MediaPlayerControl
 * methods derive position and duration from the decoder's frame index, frame total and delay.
 */
package fenreria.core;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.widget.MediaController;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenreria.sdk.GifException;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GifDrawable extends Drawable implements Animatable, MediaController.MediaPlayerControl {

    /**
     * Destination rectangle for draw, copied from the drawable bounds on every onBoundsChange.
     */
    public final Rect dstBounds;

    public volatile boolean running = true;

    /**
     * Source rectangle covering the whole frame, fixed at construction to the decoder's width and
     * height.
     */
    public final Rect frameBounds;

    public final Bitmap bitmap;

    public final GifDecoder decoder;

    /**
     * Long.MIN_VALUE means no frame is waiting to be resumed; scheduleNextFrame sets it to 0 on
     * the handler path, and resumePendingFrame puts the marker back after scheduling.
     */
    public long pendingFrameTime = Long.MIN_VALUE;

    public final DrawableRefreshHandler frameHandler;

    public final ConcurrentLinkedQueue<StatusListener> animationListeners = new ConcurrentLinkedQueue<StatusListener>();

    public final ViewRefreshTask frameTicker = new ViewRefreshTask(this);

    public final ScheduledThreadPoolExecutor executor;

    public final boolean useHandler;

    /**
     * Last executor task from scheduleNextFrame or resumePendingFrame, kept so cancelPendingFrame
     * can cancel it.
     */
    public ScheduledFuture<?> scheduledTask;

    public ColorStateList tintList;

    /**
     * Built from tintList and tintMode, and null whenever either of them is null.
     */
    public PorterDuffColorFilter tintFilter;

    public PorterDuff.Mode tintMode;

    public int width;

    public int height;


    /**
     * When set, draw hands it the canvas, paint and bitmap instead of drawing frameBounds into
     * dstBounds, and it receives every bounds change.
     */
    public OverlayRenderer frameOverlay;

    public final Paint paint;

    public GifDrawable(GifDecoder decoder, GifDrawable oldDrawable, final ScheduledThreadPoolExecutor executor, boolean useUiThread) {
        useHandler = useUiThread;
        // A null executor is replaced by the shared DiscardingExecutor instance, so executor is
        // never null afterwards.
        this.executor = executor == null ? DiscardingExecutor.getInstance() : executor;
        paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        this.dstBounds = new Rect();
        
        this.decoder = decoder;
        Bitmap lastbitmap = null;
        // The old drawable's bitmap is reused only if its decoder is still live and that decoder's
        // frame is at least as tall and wide as the new one. Under the old decoder's lock, the old
        // drawable is first stopped and recycled, then the bitmap is cleared to transparent so no
        // old pixels show. Example: an old 200x100 frame can host a 150x100 GIF but not a 150x120
        // one.
        if (oldDrawable != null)
            synchronized (oldDrawable.decoder) {
                if (!oldDrawable.decoder.isRecycled() &&
                        oldDrawable.decoder.getHeight() >= decoder.getHeight() &&
                        oldDrawable.decoder.getWidth() >= decoder.getWidth()) {
                    oldDrawable.releaseFrames();
                    lastbitmap = oldDrawable.bitmap;
                    lastbitmap.eraseColor(Color.TRANSPARENT);
                }
            }

        if (lastbitmap == null)
            bitmap = Bitmap.createBitmap(decoder.getWidth(), decoder.getHeight(), Bitmap.Config.ARGB_8888);
        else
            bitmap = lastbitmap;


        // The alpha channel is kept only for GIFs that the decoder reports as not opaque.
        bitmap.setHasAlpha(!decoder.isOpaque());
        frameBounds = new Rect(0, 0, decoder.getWidth(), decoder.getHeight());

        frameHandler = new DrawableRefreshHandler(this);
        // Runs one tick synchronously here, after frameHandler exists and before the intrinsic
        // width and height are assigned.
        frameTicker.doWork();

        this.width = decoder.getWidth();
        this.height = decoder.getHeight();
    }

    public GifDrawable(@NonNull String filePath) throws GifException {
        this(new GifDecoder(filePath), null, null, true);
    }

    public GifDrawable(@NonNull File file) throws GifException {
        this(file.getPath());
    }

    @Nullable
    public final PorterDuffColorFilter createColorFilter(ColorStateList tint, PorterDuff.Mode tintMode) {
        if (tint == null || tintMode == null) {
            return null;
        }
        final int color = tint.getColorForState(getState(), Color.TRANSPARENT);
        return new PorterDuffColorFilter(color, tintMode);
    }

    public final void cancelPendingFrame() {
        if (scheduledTask != null) {
            // Passing false lets a tick that is already running finish; only runs that have not
            // started are cancelled.
            scheduledTask.cancel(false);
        }
        // Handler-path ticks use message code -1, so this also drops any queued handler tick.
        this.frameHandler.removeMessages(-1);
    }

    /**
     * On the handler path, a message due at uptime 0 (that is, at once) is posted and
     * pendingFrameTime is set to 0. Otherwise the previous task is cancelled and the ticker is
     * scheduled after the given delay, with negative delays clamped to 0.
     */
    public void scheduleNextFrame(long after) {
        if (useHandler) {
            pendingFrameTime = 0;
            frameHandler.sendEmptyMessageAtTime(-1, 0);
        } else {
            cancelPendingFrame();
            scheduledTask = executor.schedule(frameTicker, Math.max(after, 0), TimeUnit.MILLISECONDS);
        }
    }


    public boolean canPause() {
        return true;
    }

    public boolean canSeekBackward() {
        return getFrameCount() > 1;
    }

    public boolean canSeekForward() {
        return getFrameCount() > 1;
    }

    public int getDecodedFrameCount() {
        return decoder.getFrameCount();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        boolean applyTint;

        // The tint filter is used only while the paint has no color filter of its own. It is
        // removed again after drawing, so getColorFilter keeps reporting the caller's filter.
        if (applyTint = (tintFilter != null && paint.getColorFilter() == null))
            paint.setColorFilter(tintFilter);

        if (frameOverlay == null)
            canvas.drawBitmap(bitmap, frameBounds, dstBounds, paint);
        else
            frameOverlay.draw(canvas, paint, bitmap);

        if (applyTint)
            paint.setColorFilter(null);
    }

    public int getCurrentFrameIndex() {
        // An index of 0, or one below the decoder's loop count, is returned as is; any other index
        // is reduced by one. For example, index 5 with loop count 3 gives 4.
        int i = decoder.getCurrentIndex();
        return i == 0 || i < decoder.getLoopCount() ? i : i - 1;
    }

    public int getFrameCount() {
        return decoder.getFrameTotal();
    }

    public boolean isFinished() {
        return decoder.isRecycled();
    }


    public int getAlpha() {
        return paint.getAlpha();
    }

    public int getAudioSessionId() {
        return 0;
    }


    public int getBufferPercentage() {
        return 100;
    }


    public ColorFilter getColorFilter() {
        return paint.getColorFilter();
    }


    public int getCurrentPosition() {
        // Position is index times delay, so index 3 with delay 100 gives 300; getDuration uses the
        // frame total the same way.
        return decoder.getCurrentIndex() * decoder.getDelay();
    }


    public int getDuration() {
        return decoder.getFrameTotal() * decoder.getDelay();
    }


    public int getIntrinsicHeight() {
        return height;
    }


    public int getIntrinsicWidth() {
        return width;
    }


    public int getOpacity() {
        // OPAQUE only when the GIF has no transparency and the paint alpha is full. Any lowered
        // alpha gives TRANSLUCENT.
        return decoder.isOpaque() && paint.getAlpha() >= 255 ? PixelFormat.OPAQUE : PixelFormat.TRANSLUCENT;
    }


    public void startWhenReady() {
        // Advancing runs on the executor, and playback starts only if the decoder reports that the
        // advance succeeded.
        executor.execute(new DecoderTask(this) {
            @Override
            public void doWork() {
                if (GifDrawable.this.decoder.advance())
                    GifDrawable.this.start();
            }
        });

    }

    public final void resumePendingFrame() {
        // Acts only on the handler path, while running and with a pending frame. The remaining
        // delay is clamped at 0; for example, pendingFrameTime 1000 at uptime 1200 gives 0.
        if (useHandler && running && pendingFrameTime != Long.MIN_VALUE) {
            final long delay = Math.max(0, pendingFrameTime - SystemClock.uptimeMillis());
            // Clearing the marker before scheduling makes each pending frame resume once, and
            // removing frameTicker first keeps a second queued copy from running.
            pendingFrameTime = Long.MIN_VALUE;
            executor.remove(frameTicker);

            scheduledTask = executor.schedule(frameTicker, delay, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public void invalidateSelf() {
        super.invalidateSelf();
        // Every invalidation, including those from setDither, setFilterBitmap and the tint
        // setters, may restart a pending frame.
        resumePendingFrame();

    }


    public boolean isPlaying() {
        return running;
    }


    public boolean isRunning() {
        return running;
    }

    @Override
    public boolean isStateful() {
        return super.isStateful() || (tintList != null && tintList.isStateful());
    }


    public final void releaseFrames() {
        // Clears running and removes queued handler ticks before recycling the decoder; the
        // constructor calls this on a drawable whose bitmap it takes over.
        running = false;
        frameHandler.removeMessages(-1);
        decoder.recycle();
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        dstBounds.set(bounds);
        if (frameOverlay != null)
            frameOverlay.setBounds(bounds);
    }

    @Override
    public boolean onStateChange(int[] stateSet) {
        // Returns true, asking for a redraw, whenever both tint list and mode are set, even if the
        // color for the new state is unchanged.
        if (tintList != null && tintMode != null) {
            tintFilter = createColorFilter(tintList, tintMode);
            return true;
        } else
            return false;
    }


    public void pause() {
        stop();
    }


    public void seekTo(@IntRange(from = 0, to = Integer.MAX_VALUE) final int position) {
        // The annotation alone does not stop negative values, so they are rejected here before any
        // task is queued.
        if (position < 0)
            throw new IllegalArgumentException("Position is not positive");

        executor.execute(new DecoderTask(this) {
            @Override
            public void doWork() {
                // Decodes the requested frame into the shared bitmap on the executor thread, then
                // posts a handler tick that is due at once.
                decoder.setFrame(position, bitmap);
                frameHandler.sendEmptyMessageAtTime(-1, 0);
            }
        });
    }


    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        paint.setAlpha(alpha);
    }


    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }


    public void setDither(boolean dither) {
        paint.setDither(dither);
        invalidateSelf();
    }


    public void setFilterBitmap(boolean filter) {
        paint.setFilterBitmap(filter);
        invalidateSelf();
    }

    @Override
    public void setTintList(ColorStateList tint) {
        tintList = tint;
        tintFilter = createColorFilter(tint, tintMode);
        invalidateSelf();
    }

    @Override
    public void setTintMode(@Nullable PorterDuff.Mode tintMode) {
        this.tintMode = tintMode;
        tintFilter = createColorFilter(tintList, tintMode);
        invalidateSelf();
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean varify = super.setVisible(visible, restart);
        // Only the executor path reacts to visibility. varify is true when the visibility actually
        // changed, which starts or stops playback; restart additionally queues startWhenReady.
        if (!this.useHandler) {
            if (visible) {
                if (restart)
                    startWhenReady();
                if (varify)
                    start();
            } else if (varify)
                stop();
        }
        return varify;
    }


    public void start() {
        // The check and set happen under the lock, so only the caller that flips running to true
        // schedules a frame; the scheduling itself runs after the lock is released.
        synchronized (this) {
            if (running)
                return;
            running = true;
        }
        scheduleNextFrame(decoder.getDuration());
    }


    public void stop() {
        synchronized (this) {
            if (!running)
                return;
            running = false;
        }

        // Cancels ticks on both paths and then resets the decoder, so a later start begins from
        // the decoder's reset state.
        cancelPendingFrame();
        decoder.reset();
    }


    @NonNull
    public String toString() {
        return String.format(Locale.ENGLISH,
                "GIF: size: %dx%d, frames: %d, loopCount: %d",
                decoder.getWidth(), decoder.getHeight(), decoder.getFrameTotal(), decoder.getLoopCount());
    }
}
