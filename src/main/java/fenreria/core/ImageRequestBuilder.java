/*
 * Collects a key, a target size and a result listener through chainable setters, then hands them
 * with the shared loader to a new ImageLoadTask and starts it.
 */
package fenreria.core;

import android.content.Context;
import android.widget.ImageView;

/**
 * Each build or into call creates a new ImageLoadTask, so one builder can start several loads with
 * its current settings.
 */
public class ImageRequestBuilder<T> {
    public final Context context;
    /**
     * Width and height stay 0 unless set; they are passed to ImageLoadTask unchanged.
     */
    public int width;
    public int height;
    public final ImageLoader2<T> loader;
    public String key;
    /**
     * May be null; it is passed to setCallback as it is.
     */
    public ResultCallback<T> listener;

    public ImageRequestBuilder(Context context, ImageLoader2<T> loader) {
        this.context = context;
        this.loader = loader;
    }

    public ImageRequest build() {
        ImageLoadTask<T> imageLoader = new ImageLoadTask<>(context, key, width, height, loader);
        imageLoader.setCallback(listener);
        return imageLoader.load();
    }

    /**
     * Works like build, but attaches the ImageView to the task before load starts.
     */
    public ImageRequest into(ImageView imageView) {
        ImageLoadTask<T> imageLoader = new ImageLoadTask<>(context, key, width, height, loader);
        imageLoader.setImageView(imageView);
        imageLoader.setCallback(listener);
        return imageLoader.load();
    }

    public ImageRequestBuilder<T> setHeight(int height) {
        this.height = height;
        return this;
    }

    public ImageRequestBuilder<T> setListener(ResultCallback<T> listener) {
        this.listener = listener;
        return this;
    }

    public ImageRequestBuilder<T> setKey(String key) {
        this.key = key;
        return this;
    }

    public ImageRequestBuilder<T> setWidth(int width) {
        this.width = width;
        return this;
    }
}
