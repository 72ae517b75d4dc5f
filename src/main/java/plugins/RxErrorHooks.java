package plugins;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

/** The app-wide handler for errors that RxJava cannot deliver to a subscriber. */
public final class RxErrorHooks {

    private RxErrorHooks() {
    }

    public static void setErrorHandler(Consumer<? super Throwable> handler) {
        RxJavaPlugins.setErrorHandler(handler);
    }
}
