package task;

import android.content.Context;

/**
 * A job of the app's start. TaskLauncher hands it the application context and runs it on the
 * thread that starts the launcher, in the order the tasks were added.
 */
public abstract class StartupTask implements Runnable {

    public Context context;

    @Override
    public abstract void run();
}
