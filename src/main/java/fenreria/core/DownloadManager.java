/*
 * Downloads a URL once and reports the outcome to every listener registered for it. The listeners
 * map also serves as the set of URLs in flight: the first addListener for a URL adds the key and
 * calls startDownload, and later calls only join the list. dispatchSuccess or dispatchFailure then
 * notify the list and remove the key, so a later request starts over. startDownload answers from
 * AssetCache when the file is there; otherwise it streams the HTTP body to a ".tmp" file on an io
 * thread, passes it to cache.putFile and reports on the main thread.
 */
package fenreria.core;

import android.content.Context;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import fenreria.base.AdLog;
import emitter.SingleEmitter;
import io.reactivex.SingleSource;
import reactive.SingleTask;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class DownloadManager {
    public static final String TAG = "w";

    public static DownloadManager instance = null;

    public interface DownloadListener2 {
        void onSuccess(String url, String fullPath);
        void onFailure(String url);
    }

    /**
     * Keyed by URL; a key with a null list still counts as in flight for isDownloading and
     * addListener.
     */
    public final Map<String, List<DownloadListener2>> listeners = new HashMap<>();

    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Listeners run in the order they were added, then the key is removed whether or not a list
     * existed.
     */
    public final void dispatchSuccess(String url, String fullPath) {
        List<DownloadListener2> list = listeners.get(url);

        if (list != null) {
            for (DownloadListener2 listener : list) {
                listener.onSuccess(url, fullPath);
            }
        }
        Objects.toString(list);
        listeners.remove(url);
    }

    public final void dispatchFailure(String url) {
        List<DownloadListener2> list = listeners.get(url);
        if (list != null) {
            for (DownloadListener2 listener : list) {
                listener.onFailure(url);
            }
        }
        Objects.toString(list);
        listeners.remove(url);
    }

    public void addListener(Context context, String url, DownloadListener2 listener) {
        if (url == null||!URLUtil.isValidUrl(url)) {
            return;
        }

        // A download is already running for this URL; the listener is added only once, and a null
        // list left by an earlier null listener is replaced with a new one.
        if (listeners.containsKey(url)) {
            if (listener != null) {
                List<DownloadListener2> list = listeners.get(url);
                if (list == null) {
                    // CopyOnWriteArrayList iterates over a snapshot, so removeListener can run
                    // during a dispatch without breaking the loop.
                    list = new CopyOnWriteArrayList<>();
                }
                if (!list.contains(listener)) {
                    list.add(listener);
                }
                listeners.put(url, list);
            }
            Objects.toString(listeners.get(url));
        } else {
            // A null listener still stores the key, so the download starts and isDownloading
            // reports true with nobody to notify.
            List<DownloadListener2> list = null;
            if (listener != null) {
                list = new CopyOnWriteArrayList<>();
                list.add(listener);
            }
            listeners.put(url, list);
            Objects.toString(list);
            // On a cache hit or a non-network URL, startDownload dispatches before returning, so
            // the listener can be called inside this addListener call.
            startDownload(context, url);
        }
    }

    /**
     * Removing the last listener leaves the key in place, so the download goes on and its result
     * reaches no one.
     */
    public void removeListener(String url, DownloadListener2 listener) {
        if (url == null||!URLUtil.isValidUrl(url)) {
            return;
        }

        if (!listeners.containsKey(url)) return;
        List<DownloadListener2> list = listeners.get(url);
        if (list != null) {
            list.remove(listener);
        }
    }

    public final void startDownload(Context context, String url) {
        AssetCache cache = AssetCache.getInstance(context);
        File file = cache.getFile(url);
        if (file != null) {
            dispatchSuccess(url, file.getAbsolutePath());
            return;
        }

        // isNetworkUrl accepts only http and https, while isValidUrl in addListener lets other
        // schemes through; those fail here.
        boolean isUrl = URLUtil.isNetworkUrl(url);
        if (!isUrl) {
            AdLog.log(TAG, "invalid url: " + url);
            dispatchFailure(url);
            return;
        }
        // The body is written to this .tmp path in the cache directory first; only a completed
        // file is passed to cache.putFile, and the error handler deletes the .tmp file.
        String key = AssetCache.cacheKey(url) + ".tmp";
        String tmpPath = new File(cache.getCacheDirPath(), key).getAbsolutePath();

        SingleTask.create(HttpRequests.downloadStream(url))
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<HttpRequest.HttpResponse<InputStream>, SingleSource<File>>() {
                    @Override
                    public SingleSource<File> apply(HttpRequest.HttpResponse<InputStream> response) {
                        // Only status 200 counts; any other code, including other 2xx codes, takes
                        // the error path and reports failure.
                        if (response.statusCode == HttpURLConnection.HTTP_OK) {
                            return SingleTask.create(saveStreamToFile(response.body, tmpPath))
                                    .map(file1 -> cache.putFile(url, file1))
                                    .subscribeOn(Schedulers.io());
                        } else {
                            return SingleTask.error(new Throwable(""));
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        getTag();
                        // The File returned by cache.putFile is checked once more, so a missing
                        // file reports failure instead of a path.
                        if (file.exists()) {
                            dispatchSuccess(url, file.getAbsolutePath());
                        } else {
                            dispatchFailure(url);
                        }
                    }
                }, error -> {
                    error.getMessage();
                    File tmpFile = new File(tmpPath);
                    if (tmpFile.exists()) {
                        tmpFile.delete();
                    }
                    dispatchFailure(url);
                });
    }

    /**
     * Copies the body in 8 KB chunks (1024 * 8 = 8192 bytes) and stops once the subscriber
     * disposes, after which neither onSuccess nor onError is called. Both streams are closed in
     * finally, and errors from closing are ignored.
     */
    public static io.reactivex.b_2<File> saveStreamToFile(InputStream body, String filePath) {
        return new io.reactivex.b_2<File>() {
            @Override
            public void a(SingleEmitter<File> emitter) {
                File file = new File(filePath);
                OutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(file);
                    int read = 0;
                    byte[] bytes = new byte[1024 * 8];
                    while (!emitter.isDisposed() && (read = body.read(bytes)) != -1) {
                        outputStream.write(bytes, 0, read);
                    }
                    outputStream.flush();
                    if (!emitter.isDisposed()) {
                        emitter.onSuccess(file);
                    }
                } catch (Exception e) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    } else {
                        e.printStackTrace();
                    }
                } finally {
                    try {
                        body.close();
                    } catch (Exception e) {
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        };
    }

    /**
     * True from the first addListener for the URL until a dispatch removes the key.
     */
    public boolean isDownloading(String url) {
        if(url==null){
            return false;
        }
        return listeners.containsKey(url);
    }
}
