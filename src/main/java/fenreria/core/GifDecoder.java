/*
 * Wraps a GifFrameDecoder opened on a GIF file and exposes its frames and properties, with each
 * decoder call synchronized on this object. Frames are written into caller bitmaps either in
 * sequence by addFrame or by index by setFrame. After recycle releases the decoder, only
 * isRecycled and recycle may be called.
 */
package fenreria.core;

import android.graphics.Bitmap;

import androidx.annotation.IntRange;

import com.fenreria.sdk.GifException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public final class GifDecoder {
    public GifFrameDecoder decoder;

    public GifDecoder(String filepath) throws GifException {
        decoder = new GifFrameDecoder();

        File file = new File(filepath);
        int result;
        try {
            result = decoder.open(new FileInputStream(file), (int) file.length());
            // An open result of 2 becomes GifException code 2, and a missing file becomes code 1.
            if (result == 2) {
                throw new GifException(2, "open error");
            }
        } catch (FileNotFoundException e) {
            throw new GifException(1, e.getMessage());
        }
    }

    public synchronized int getFrameCount() {
        return decoder.frameCount();
    }

    public synchronized long addFrame(Bitmap bitmap) {
        decoder.putBitmap(bitmap);
        decoder.commit();
        // Returns frameDelay for the index frameCount(), read after the commit.
        return decoder.frameDelay(decoder.frameCount());
    }

    public synchronized void setFrame(@IntRange(from = 0, to = Integer.MAX_VALUE) int frameIndex, Bitmap bitmap) {
        // Seeking first makes putBitmap write the frame at frameIndex.
        decoder.seekFrame(frameIndex);
        decoder.putBitmap(bitmap);
    }

    public synchronized int getCurrentIndex() {
        return decoder.currentIndex();
    }

    /**
     * Returns the same value as getFrameCount.
     */
    public synchronized int getFrameTotal() {
        return decoder.frameCount();
    }


    public synchronized int getWidth() {
        return decoder.width();
    }

    @Override
    public void finalize() throws Throwable {
        try {
            // Releases the decoder when the object is collected without an explicit recycle.
            recycle();
        } finally {
            super.finalize();
        }
    }

    public synchronized int getHeight() {
        return decoder.height();
    }

    public synchronized int getLoopCount() {
        return decoder.loopCount();
    }

    public synchronized int getDelay() {
        return decoder.delay();
    }

    public synchronized int getByteCount() {
        return decoder.byteCount();
    }

    public synchronized boolean isOpaque() {
        return decoder.opaque();
    }

    public synchronized boolean isRecycled() {
        return decoder == null;
    }

    public synchronized void reset() {
    }

    public synchronized void recycle() {
        if (decoder == null) {
            return;
        }
        decoder.release();
        // Nulling the field makes later recycle calls return early, and it is the state isRecycled
        // checks.
        decoder = null;
    }

    public synchronized boolean advance() {
        decoder.advance();
        return true;
    }

    public synchronized long getDuration() {
        return 0;
    }
}
