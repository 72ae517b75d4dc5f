package launcher;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import task.BackgroundTask;
import task.StartupTask;

/**
 * Runs the app's start tasks in the order they were added: a BackgroundTask on the launcher's one
 * background thread, one after another; any other task at once on the thread that calls start().
 */
public final class TaskLauncher {

    private static volatile TaskLauncher instance;

    private final Application application;
    private final List<StartupTask> tasks = new ArrayList<>();
    private final ExecutorService background = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "TaskLauncher");
        thread.setDaemon(true);
        return thread;
    });

    private TaskLauncher(Application application) {
        this.application = application;
    }

    /**
     * UtilCode, which the tasks use from any thread, gets the Application here on the main thread
     * (on a device its own provider has done so already; a second hand-over changes nothing).
     */
    public static TaskLauncher init(Application application) {
        Utils.init(application);
        instance = new TaskLauncher(application);
        return instance;
    }

    public static TaskLauncher getInstance() {
        if (instance == null) {
            throw new IllegalStateException("TaskLauncher.init was not called");
        }
        return instance;
    }

    public TaskLauncher addTask(StartupTask task) {
        task.context = application;
        tasks.add(task);
        return this;
    }

    public void start() {
        for (StartupTask task : tasks) {
            if (task instanceof BackgroundTask) {
                background.execute(task);
            } else {
                task.run();
            }
        }
        tasks.clear();
        background.shutdown();
    }
}
