package fenreria.core;

/**
 * A frame step of a GifDrawable: doWork runs runTask unless the drawable's decoder is recycled.
 */
public abstract class FrameTask implements Runnable {
    public final GifDrawable drawable;

    public FrameTask(GifDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public final void run() {
        try {
            doWork();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void doWork() {
        if (!drawable.decoder.isRecycled()) {
            runTask();
        }
    }

    public void runTask() {
    }
}
