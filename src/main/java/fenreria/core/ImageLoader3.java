package fenreria.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

/**
 * Loads one image: from the AssetCache, or downloaded into it first; decodes it off the main
 * thread with its ImageLoader2, then shows it in the image view and calls back on the main thread.
 */
public class ImageLoader3<T> implements ImageRequest {
    public final Context context;
    public final String url;
    public final int width;
    public final int height;
    public final ImageLoader2<T> loader;
    public WeakReference<ImageView> imageView;
    public ResultCallback<T> callback;
    public volatile boolean canceled;
    public final Handler main = new Handler(Looper.getMainLooper());

    public ImageLoader3(Context context, String url, int width, int height, ImageLoader2<T> loader) {
        this.context = context.getApplicationContext();
        this.url = url;
        this.width = width;
        this.height = height;
        this.loader = loader;
    }

    public void setImageView(ImageView view) {
        imageView = new WeakReference<>(view);
    }

    public void setCallback(ResultCallback<T> callback) {
        this.callback = callback;
    }

    public ImageRequest load() {
        ExecutorHolder.getExecutor().execute(() -> {
            T model = null;
            try {
                File file = url == null ? null : file();
                if (file != null && !canceled) {
                    model = loader.load(context, file, width, height);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            final T result = model;
            main.post(() -> deliver(result));
        });
        return this;
    }

    public File file() throws Exception {
        AssetCache cache = AssetCache.getInstance(context);
        File file = cache.getFile(url);
        if (file != null) {
            return file;
        }
        HttpRequest.HttpResponse<InputStream> resp =
                new HttpRequest.Builder(RequestParams.rewriteHost(url)).build().download();
        if (resp.statusCode != 200 || resp.body == null) {
            return null;
        }
        File tmp = File.createTempFile("img", ".tmp", new File(cache.getCacheDirPath()));
        try (InputStream in = resp.body; OutputStream out = new FileOutputStream(tmp)) {
            in.transferTo(out);
        }
        return cache.putFile(url, tmp);
    }

    public void deliver(T model) {
        if (canceled) {
            return;
        }
        ImageView view = imageView == null ? null : imageView.get();
        if (model != null && view != null) {
            loader.display(view, model);
        }
        if (callback != null) {
            if (model != null) {
                callback.onSuccess(model);
            } else {
                callback.onFailure();
            }
        }
    }

    @Override
    public void cancel() {
        canceled = true;
    }
}
