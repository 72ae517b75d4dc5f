/*
 * Frame step for a GifDrawable that decodes the next frame into the drawable's bitmap and records
 * when it is due. It reschedules itself on the drawable's executor unless a handler drives the
 * frames. It also posts handler messages for redraws and, on the second-to-last frame, for the
 * animation listeners.
 */
package fenreria.core;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

public class ViewRefreshTask extends FrameTask {

    public ViewRefreshTask(GifDrawable drawable) {
        super(drawable);
    }

    @Override
    public void runTask() {
        long delay = drawable.decoder.addFrame(drawable.bitmap);

        // A negative delay ends playback, and pendingFrameTime is set to Long.MIN_VALUE.
        if (delay >= 0) {
            drawable.pendingFrameTime = SystemClock.uptimeMillis() + delay;

            if (drawable.isVisible() && drawable.running && !drawable.useHandler) { // schedule the next frame
                // Removing before scheduling keeps at most one copy of this task queued.
                drawable.executor.remove(this);
                drawable.scheduledTask = drawable.executor.schedule(this, delay, TimeUnit.MILLISECONDS);
            }

            if (!drawable.animationListeners.isEmpty()
                    && drawable.getDecodedFrameCount() == drawable.decoder.getFrameCount() - 1) {

                drawable.frameHandler.sendEmptyMessageAtTime(
                        drawable.getCurrentFrameIndex(), drawable.pendingFrameTime);
            }
        } else {
            drawable.pendingFrameTime = Long.MIN_VALUE;
            drawable.running = false;
        }

        // Message -1 is posted for time 0, which is already due, and only if none is queued, so
        // repeated frames do not pile up duplicates.
        if (drawable.isVisible() && !drawable.frameHandler.hasMessages(-1)) {
            drawable.frameHandler.sendEmptyMessageAtTime(-1, 0);
        }
    }
}
