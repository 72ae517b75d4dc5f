/*
 * Loads a URI's image in two passes, first reading only its dimensions and then decoding with the
 * chosen sample size.
 */
package fenreria.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * Decodes a bitmap from a URI, sampled down by powers of two to about the wanted size (0: full).
 */
public class BitmapLoader {
    public static Bitmap load(Context context, Uri uri, int width, int height) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // Reads only the image size, so no pixels are allocated on this pass.
            bounds.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            int sample = 1;
            if (width > 0 && height > 0) {
                // Doubles the sample while the halved image still covers both wanted sides; for a
                // 4000x3000 image and 1000x750 wanted, 1 becomes 2 and then 4 (1000x750), and 8
                // would fall short.
                while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
                    sample *= 2;
                }
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            // Opens the URI again because the first stream was read up by the bounds pass.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, opts);
            }
        } catch (Exception e) {
            // A missing URI or any decode error yields null instead of an exception.
            return null;
        }
    }
}
