package fenreria.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an animated GIF with the platform's Movie, as frames FRAME_MS apart: open, then draw
 * the current frame into a bitmap (putBitmap) and step on (commit / advance).
 */
public class GifFrameDecoder {
    public static final int FRAME_MS = 100;

    public Movie movie;
    public int index;

    /**
     * 0 when the GIF opened, 2 when it could not be read or decoded.
     */
    public int open(InputStream in, int length) {
        try (InputStream input = in) {
            byte[] data = input.readAllBytes();
            movie = Movie.decodeByteArray(data, 0, data.length);
        } catch (IOException e) {
            movie = null;
        }
        return movie == null ? 2 : 0;
    }

    public int frameCount() {
        if (movie == null || movie.duration() <= 0) {
            return 1;
        }
        return Math.max(1, movie.duration() / FRAME_MS);
    }

    public void putBitmap(Bitmap bitmap) {
        if (movie == null || bitmap == null) {
            return;
        }
        movie.setTime(index * FRAME_MS);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0, android.graphics.PorterDuff.Mode.CLEAR);
        float sx = movie.width() > 0 ? (float) bitmap.getWidth() / movie.width() : 1f;
        float sy = movie.height() > 0 ? (float) bitmap.getHeight() / movie.height() : 1f;
        canvas.scale(sx, sy);
        movie.draw(canvas, 0, 0);
    }

    public void commit() {
        index = (index + 1) % frameCount();
    }

    /**
     * The delay before the next frame; -1 for a still image, which ends the animation.
     */
    public int frameDelay(int frame) {
        return frameCount() > 1 ? FRAME_MS : -1;
    }

    public void seekFrame(int frame) {
        index = Math.max(0, frame) % frameCount();
    }

    public int currentIndex() {
        return index;
    }

    public int width() {
        return movie == null ? 0 : movie.width();
    }

    public int height() {
        return movie == null ? 0 : movie.height();
    }

    public int loopCount() {
        return 0;
    }

    public int delay() {
        return FRAME_MS;
    }

    public int byteCount() {
        return width() * height() * 4;
    }

    public boolean opaque() {
        return movie != null && movie.isOpaque();
    }

    public boolean advance() {
        commit();
        return true;
    }

    public void release() {
        movie = null;
    }
}
