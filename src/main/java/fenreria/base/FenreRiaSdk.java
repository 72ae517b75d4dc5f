package fenreria.base;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.core.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's entry: init with the app and its AdRequest, then formats ask isInitialized. Tasks
 * waiting for the init (addTimeoutListener) run on the main thread once it is done.
 */
public class FenreRiaSdk {
    public static final String VERSION = "2.9.1";
    public static final FenreRiaSdk INSTANCE = new FenreRiaSdk();

    public static FenreRiaSdk getInstance() {
        return INSTANCE;
    }

    public Context context;
    public AdRequest request;
    public ActivityProvider activityProvider;
    public volatile boolean initialized;
    public final List<Runnable> waiting = new ArrayList<>();
    public final Handler handler = new Handler(Looper.getMainLooper());

    public static boolean isInitialized() {
        return INSTANCE.initialized;
    }

    public static boolean isReady() {
        return isInitialized();
    }

    public static String getVersion() {
        return VERSION;
    }

    /**
     * Keeps the app and its keys and the device ids the app knows (its device id and advertising
     * id), runs onFinished (if any) once the SDK is ready.
     */
    public static void init(Application app, AdRequest request, Runnable onFinished) {
        INSTANCE.context = app.getApplicationContext();
        INSTANCE.request = request;
        AdConfig.getInstance().deviceId = AppConfig.getInstance().getAndroidId();
        AdConfig.getInstance().advertiserId = AppConfig.getInstance().getGoogleAdId();
        if (onFinished != null) {
            INSTANCE.addTimeoutListener(onFinished);
        }
        INSTANCE.initialize();
    }

    public Context getContext() {
        return context;
    }

    public ActivityProvider getActivityProvider() {
        return activityProvider;
    }

    public void setActivityProvider(ActivityProvider provider) {
        activityProvider = provider;
    }

    public AdRequest getRequest() {
        return request;
    }

    /**
     * Completes the init when the app has handed in its context; without one it stays waiting.
     */
    public void initialize() {
        if (context == null) {
            return;
        }
        initialized = true;
        handler.post(this::runWaiting);
    }

    public void runWaiting() {
        List<Runnable> tasks;
        synchronized (waiting) {
            tasks = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable task : tasks) {
            task.run();
        }
    }

    public void addTimeoutListener(Runnable task) {
        synchronized (waiting) {
            if (!waiting.contains(task)) {
                waiting.add(task);
            }
        }
        if (initialized) {
            handler.post(this::runWaiting);
        }
    }

    public void removeTimeoutListener(Runnable task) {
        synchronized (waiting) {
            waiting.remove(task);
        }
    }
}
