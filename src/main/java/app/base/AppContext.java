/*
 * Holds the process-wide Application in a static field; getApplication throws NullPointerException
 * with a message until setApplication has stored one. Null input is ignored, and swapping in a
 * different Application moves the ForegroundTracker registration from the old instance to the new
 * one.
 */
package app.base;

import android.annotation.SuppressLint;
import android.app.Application;

import java.util.Objects;

public final class AppContext {

    @SuppressLint("StaticFieldLeak")
    public static Application app;

    public static Application getApplication() {
        return Objects.requireNonNull(app, "please initialized first.");
    }

    public static void setApplication(Application application) {
        if (application == null) {
            return;
        }
        if (app == null) {
            app = application;
            ForegroundTracker.INSTANCE.register(app);
        } else if (!app.equals(application)) {
            ForegroundTracker.INSTANCE.unregister(app);
            app = application;
            ForegroundTracker.INSTANCE.register(app);
        }
    }

}
