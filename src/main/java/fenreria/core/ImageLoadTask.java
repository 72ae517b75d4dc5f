/*
 * Loads an image of type T for a URL, trying the on-disk AssetCache first and decoding through the
 * displayer. If the disk yields nothing, it downloads to a numbered temp file, decodes that file
 * and registers it in the cache. The first result is delivered on the main thread to a weakly held
 * ImageView and callback, and errors reach the callback's onFailure. deliverResult reads the weak
 * references only when the result arrives, so setImageView and setCallback must have been called
 * by then.
 */
package fenreria.core;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageLoadTask<T> {

    /**
     * Only the application context is kept, so a pending task does not hold on to an Activity.
     */
    public final Context context;
    public final String url;
    public final int width;
    public final int height;
    public final ImageLoader2<T> displayer;

    /**
     * Weak references mean a collected view or listener silently receives nothing.
     */
    public WeakReference<ImageView> imageViewRef;
    public WeakReference<ResultCallback<T>> listenerRef;

    /**
     * Shared by all instances and guarded by the class lock; it gives the temp file suffixes 00
     * through 99.
     */
    public static int requestCounter = 0;
    /**
     * A single-thread executor runs saveToFile, so cache file moves happen one at a time.
     */
    public static final ExecutorService threadPool = Executors.newSingleThreadExecutor();

    public ImageLoadTask(Context ctx, String url, int width, int height, ImageLoader2<T> displayer) {
        this.context = ctx.getApplicationContext();
        this.url = url;
        this.width = width;
        this.height = height;
        this.displayer = displayer;
    }

    /**
     * concat subscribes to the download only if the disk source completes without emitting, and
     * firstElement disposes the rest after one item. Disk errors become empty, so they fall back
     * to the download. If neither source emits, the Maybe completes without calling either
     * handler.
     */
    public ImageRequest load() {
        // try the disk cache first, then fall back to downloading
        final io.reactivex.disposables.Disposable requestHandle = io.reactivex.Observable
                .concat(
                        createFileSource(url).onErrorResumeNext((io.reactivex.functions.Function<Throwable, io.reactivex.ObservableSource<T>>) v -> ImageLoadTask.<T>emptyOnError(v)),
                        downloadToTempFile(url)
                )
                .firstElement()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        v -> deliverResult(v),
                        v -> handleError(v)
                );

        return new ImageRequestImpl(requestHandle);
    }

    public static <T> io.reactivex.ObservableSource<T> emptyOnError(Throwable e) {
        return io.reactivex.Observable.empty();
    }

    /**
     * Subscribing on the io scheduler keeps the file check and decoding off the main thread.
     */
    public final io.reactivex.Observable<T> createFileSource(final String url) {
        return io.reactivex.Observable.<File>create(v -> loadFromDisk(url, v))
                .flatMap(
                        v -> decodeFile(v)
                )
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * The source completes whether or not the file exists, which lets concat fall through to the
     * download.
     */
    private void loadFromDisk(String url, io.reactivex.ObservableEmitter<File> emitter) {
        AssetCache cacheManager = AssetCache.getInstance(context);
        String key = AssetCache.cacheKey(url);
        File file = new File(cacheManager.getCacheDirPath(), key);
        if (file.exists()) {
            emitter.onNext(file);
        }
        emitter.onComplete();
    }

    private io.reactivex.ObservableSource<T> decodeFile(File file) {
        return ObservableTask.create(createDecodeSource(context, file, width, height));
    }

    private io.reactivex.ObservableSource<T> decodeCachedFile(File file) {
        return ObservableTask.create(createDecodeSource(context, file, width, height));
    }

    /**
     * A null decode result emits nothing, so the source completes empty.
     */
    public final io.reactivex.a_2<T> createDecodeSource(Context context, File file, int width, int height) {
        return new io.reactivex.a_2<T>() {
            @Override
            public void a(emitter.Emitter<T> emitter) {
                T result = displayer.load(context, file, width, height);
                if (result != null) {
                    emitter.onNext(result);
                }
                emitter.onComplete();
            }
        };
    }

    public final io.reactivex.Observable<T> downloadToTempFile(String imageUrl) {
        final AssetCache cache = AssetCache.getInstance(context);

        int count;
        synchronized (ImageLoadTask.class) {
            // For example, the 101st request gives 101 % 100 = 1, so the file becomes the cache
            // key plus ".01.tmp" in the cache directory.
            count = (++requestCounter)
                    % 100;
        }
        String ext = String.format(Locale.ENGLISH, ".%02d.tmp", count);
        final String path = new File(
                cache.getCacheDirPath(), AssetCache.cacheKey(imageUrl) + ext
        ).getAbsolutePath();
        // The stream is fetched on io, written to the temp path and decoded, and then the result
        // switches to threadPool for saveToFile before reaching load's main-thread observer.
        return io.reactivex.Single.create(HttpRequests.downloadStream(url))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .toObservable()
                .flatMap(v -> decodeResponse(path, v))
                .flatMap(v -> decodeCachedFile(v))
                .observeOn(q5.a_2.b(threadPool))
                .doOnNext(v -> saveToFile(path, cache, v));
    }

    /**
     * Only status 200 is written to the file. Any other status becomes an IOException that ends
     * the chain in handleError.
     */
    public static io.reactivex.ObservableSource<File> decodeResponse(String newFile, HttpRequest.HttpResponse<InputStream> response) {
        if (response.statusCode == 200) {
            return reactive.SingleTask.create(DownloadManager.saveStreamToFile((InputStream) response.body, newFile))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .toObservable();
        } else {
            return io.reactivex.Observable.<File>error(
                    new java.io.IOException("Unexpected HTTP status " + response.statusCode));
        }
    }

    /**
     * A cached file of equal length counts as the same image and the temp file is deleted;
     * otherwise the temp file is registered under the URL. For example, a cached file of 2048
     * bytes and a new file of 2048 bytes lead to deletion.
     */
    private void saveToFile(String newFile, AssetCache cache, T result) {
        File file = new File(newFile);

        if (!file.exists()) {
            return;
        }
        File oldFile = cache.getFile(url);
        if (oldFile != null && oldFile.length() == file.length()) {
            Log.w("SampleSdk", "save image, already exists.");
            file.delete();
        } else {
            cache.putFile(url, new File(newFile));
        }
    }

    public final void handleError(Throwable e) {
        e.printStackTrace();
        if (listenerRef != null) {
            ResultCallback<T> listener = listenerRef.get();
            if (listener != null) {
                listener.onFailure();
            }
        }
    }

    /**
     * The view is updated before the listener is told of success.
     */
    public final void deliverResult(T result) {
        if (imageViewRef != null) {
            ImageView view = imageViewRef.get();
            if (view != null) {
                displayer.display(view, result);
            }
        }
        if (listenerRef != null) {
            ResultCallback<T> listener = listenerRef.get();
            if (listener != null) {
                listener.onSuccess(result);
            }
        }
    }

    public void setImageView(ImageView imageView) {
        imageViewRef = new WeakReference<>(imageView);
    }

    public void setCallback(ResultCallback<T> callback) {
        listenerRef = new WeakReference<>(callback);
    }
}
