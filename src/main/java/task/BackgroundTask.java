package task;

/** A start job that TaskLauncher runs off the main thread, after the background tasks added before it. */
public abstract class BackgroundTask extends StartupTask {
}
