/*
 * Builds image requests for ImageRequestBuilder, choosing a decoder that turns a local file into
 * either a Bitmap or a Drawable and later shows it in an ImageView. The factory's width and height
 * are copied into each builder when it is created, so later changes only affect builders made
 * afterwards. The Drawable decoder checks file content to pick an animated GifDrawable over a
 * plain scaled bitmap.
 */
package fenreria.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ImageRequestFactory {
    public final Context context;
    public int width;
    public int height;

    public ImageRequestFactory(Context context) {
        this.context = context;
    }

    public ImageRequestBuilder<Bitmap> asBitmap() {
        return new ImageRequestBuilder<>(context, new BitmapDecoder())
            .setWidth(width).setHeight(height);
    }

    public ImageRequestBuilder<Drawable> load(String url) {
        // The URL becomes the request key; the width and height set on the factory still apply.
        return asDrawable().setKey(url);
    }

    public ImageRequestBuilder<Drawable> asDrawable() {
        return new ImageRequestBuilder<>(context, new DrawableDecoder())
            .setWidth(width).setHeight(height);
    }

    public static class BitmapDecoder implements ImageLoader2<Bitmap> {

        @Override
        public Bitmap load(Context context, File file, int width, int height) {
            Uri uri = Uri.fromFile(file);
            return BitmapLoader.load(context, uri, width, height);
        }

        @Override
        public void display(ImageView imageView, Bitmap bitmap) {
            imageView.setImageBitmap(bitmap);
        }
    }

    public static class DrawableDecoder implements ImageLoader2<Drawable> {

        @Override
        public Drawable load(Context context, File file, int width, int height) {
            // Detection reads the file header, so a GIF saved under any name is still animated.
            if (isGif(file)) {
                try {
                    return new GifDrawable(file);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            } else {
                Bitmap bitmap = BitmapLoader.load(context, Uri.fromFile(file), width, height);
                // A null bitmap from BitmapLoader gives a null Drawable.
                if (bitmap != null) {
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
                    return  bitmapDrawable;
                }
                return null;
            }
        }

        @Override
        public void display(ImageView imageView, Drawable drawable) {
            imageView.setImageDrawable(drawable);
            // GIF drawables need start to animate; plain drawables are shown as they are.
            if (drawable instanceof GifDrawable) {
                GifDrawable gifDrawable = (GifDrawable) drawable;
                gifDrawable.start();
            }
        }

        public static boolean isGif(File file) {
            byte[] buffer = new byte[10];
            int bytesRead = 0;
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                bytesRead = inputStream.read(buffer);
                inputStream.close();
            } catch (Exception e) {
                return false;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Files shorter than ten bytes, or unreadable ones, are never treated as GIF, even
            // though only the first three bytes are compared.
            if (bytesRead != buffer.length) {
                return false;
            }
            // GIF87a - 47494638 376161
            // GIF89a - 47494638 396161
            // 'GIF' - 474946
            if (buffer[0] == 0x47 && buffer[1] == 0x49 && buffer[2] == 0x46) {
                return true;
            }
            return false;
        }
    }
}
