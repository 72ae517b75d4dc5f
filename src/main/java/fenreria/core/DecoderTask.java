package fenreria.core;

/**
 * Decoder work of a GifDrawable run on its executor (its doWork).
 */
public abstract class DecoderTask extends FrameTask {
    public DecoderTask(GifDrawable drawable) {
        super(drawable);
    }
}
