/*
 * Coordinates one server-chosen popup at a time for the main screen. Showing an activity or
 * switching tabs either reuses the cached pendingTask or asks the server for one. A loaded task is
 * cached, checked against its allowed tabs and delayed by its focus seconds if set. Then it is
 * shown as an EndCardWebView dialog. Dismissing clears the state and asks again with CLOSE. The
 * requesting flag and pendingTask keep at most one request in flight and one task waiting.
 */
package tap.coin.make.money.online.take.surveys.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import app.base.AppLog;

import com.blankj.utilcode.util.ObjectUtils;

import app.core.AppConfig;

import app.scheduler2.MainScheduler;

import response.TaskResponse;

import app.request.PopupRequest;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.ref.WeakReference;

import app.network.api.ApiClient;
import app.network.api.ApiService;

import web.EndCardWebView;

import tap.coin.make.money.online.take.surveys.ui.main.MainActivity;

public class PopUpManager {

    public static final String TAG = "a";

    public static PopUpManager instance;

    /**
     * Sent with every popup request; set through reportTaskName.
     */
    public String pageSource;

    public static PopUpManager getInstance() {
        if (instance == null) {
            instance = new PopUpManager();
        }
        return instance;
    }

    /**
     * Built with no looper argument, so it posts to the looper of the thread that first creates
     * the manager.
     */
    public Handler handler = new Handler();
    public Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            showDialog();
        }
    };

    /**
     * Held weakly so the manager does not keep a finished activity alive; most paths treat a
     * cleared reference as "nothing to show on".
     */
    public WeakReference<Activity> activityRef;
    /**
     * Non-null while a dialog is shown; showDialog refuses to open a second one.
     */
    public CommonPopUpDialog dialog;
    public TaskResponse.Task2 pendingTask;

    public boolean requesting;

    public DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            // Clearing pendingTask first matters: requestTask returns early while a task is
            // cached, so the CLOSE request would otherwise be skipped.
            reset();

            String tabName = currentTabName();
            requestTask(CommonPopUpDialog.ShowAction.CLOSE, tabName);
        }
    };

    /**
     * Runs on the main scheduler. It clears the in-flight flag before any check, so a rejected
     * response still allows the next request.
     */
    private void onTaskLoaded(TaskResponse it) throws Throwable {
        requesting = false;
        if (activityRef != null && activityRef.get() != null
                && ObjectUtils.isNotEmpty(it) && it.isSuccess() && ObjectUtils.isNotEmpty(it.getData())) {
            // A task without a name can never be shown, so it is dropped rather than cached.
            if (TextUtils.isEmpty(it.getData().getTaskName())) {
                if (AppLog.isDebug()) {
                    AppLog.warn(TAG, "TaskName is null");
                }
                return;
            }
            offerTask(it.getData());
        }
    }

    /**
     * Keeps pendingTask, so the next showOnActivity can show it without a new request.
     */
    public void releaseActivity(){
        if (dialog != null) {
            dialog.onRelease();
        }
        activityRef = null;
    }

    public void cancelScheduled() {
        handler.removeCallbacks(showRunnable);
    }

    private void onTaskError(Throwable it) throws Throwable {
        requesting = false;
        it.printStackTrace();
    }

    /**
     * Without a user token nothing is shown or requested.
     */
    public void showOnActivity(Activity activity, String tabName) {
        if (TextUtils.isEmpty(AppConfig.getInstance().getUserToken())) {
            return;
        }
        activityRef = new WeakReference<>(activity);
        // A cached task is reused only if no dialog is already up; otherwise the call does
        // nothing.
        if (this.pendingTask != null) {
            if (this.dialog == null) {
                scheduleShow(tabName);
            }
        } else {
            requestTask(CommonPopUpDialog.ShowAction.APPEAR, tabName);
        }
    }

    public void onTabSwitched(String tabName) {
        if (TextUtils.isEmpty(AppConfig.getInstance().getUserToken())) {
            return;
        }
        if (this.pendingTask != null) {
            if (this.dialog == null) {
                scheduleShow(tabName);
            }
        } else {
            requestTask(CommonPopUpDialog.ShowAction.SWITCH, tabName);
        }
    }

    /**
     * An empty tabName falls back to the current tab. Example: locations {"home","task"} with tab
     * "task" gives true, with tab "mine" false. A null or empty list matches every tab.
     */
    public boolean isLocationMatch(String tabName) {
        if (TextUtils.isEmpty(tabName)) {
            tabName = currentTabName();
        }
        String[] locations = pendingTask.getTaskLocations();
        if (locations != null && pendingTask.getTaskLocations().length > 0) {
            for (String location: pendingTask.getTaskLocations()) {
                if (location.equals(tabName)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public void refreshDialog(){
        if (dialog instanceof EndCardWebView) {
            ((EndCardWebView)dialog).refresh();
        }
    }

    public String currentTabName() {
        if (activityRef != null && activityRef.get() != null &&
                ((MainActivity)activityRef.get()).getCurrentTab() != null) {
            return ((MainActivity)activityRef.get()).getCurrentTab();
        } else {
            // Used when no live activity exists or it has no current tab.
            return "";
        }
    }

    public final void scheduleShow(String tabName) {
        if (isLocationMatch(tabName)) {
            // Delay is given in seconds
            if (pendingTask.getFocus() > 0) {
                // Removing first leaves at most one delayed show queued. Example: focus 3 posts
                // showDialog after 3000 ms.
                handler.removeCallbacks(showRunnable);
                handler.postDelayed(showRunnable, pendingTask.getFocus() * 1000);
            } else {
                showDialog();
            }
        } else {
            Log.d(TAG, "Location mismatch， so not show");
            // The task stays cached, so a later tab switch to a listed tab can still show it.
            handler.removeCallbacks(showRunnable);
        }
    }

    public void reset() {
        pendingTask = null;
        if (dialog != null) {
            dialog.onRelease();
        }
        dialog = null;
    }

    /**
     * Skipped while a task is cached or a request is already running. The call runs on the io
     * scheduler and its result returns on the main scheduler.
     */
    public void requestTask(CommonPopUpDialog.ShowAction action, String tabName) {
        if (pendingTask != null) {
            Log.d(TAG, "Cached pop unused ");
            return;
        }
        if (requesting) {
            return;
        }
        requesting = true;
            ApiClient.getEventClient().createService(ApiService.class)
                    .queryPopup(new PopupRequest(tabName, action, pageSource))
                    .subscribeOn(Schedulers.io())
                    .observeOn(MainScheduler.getMainScheduler())
                    .doOnSubscribe(disposable -> PopUpManager.onSubscribeStart(disposable))
                    .subscribe(response -> this.onTaskLoaded(response), error -> this.onTaskError(error));
    }

    public void setPageSource(String source){
        this.pageSource = source;
    }

    /**
     * Called with null so that isLocationMatch checks the activity's current tab.
     */
    public void offerTask(TaskResponse.Task2 task) {
        if (this.pendingTask == null) {
            this.pendingTask = task;
            scheduleShow(null);
        } else {
            Log.d(TAG, "the prepared pop-up window has not been consumed yet");
        }
    }

    /**
     * Opens a dialog only with a live activity, a named task and no dialog open. In every other
     * case the cached task is discarded.
     */
    public final void showDialog() {
        if (activityRef != null && activityRef.get() != null &&
                pendingTask != null && !TextUtils.isEmpty(pendingTask.getTaskName()) && dialog == null) {
            String taskName = pendingTask.getTaskName();
           // Only task names starting with "webview" have a dialog type; any other name is
           // dropped.
           if (taskName.startsWith("webview")) {
                dialog = new EndCardWebView(pendingTask);
                dialog.show(activityRef.get(), dismissListener);
            } else {
                Log.d(TAG, "not support this task");
                pendingTask = null;
            }
            return;
        }
        pendingTask = null;
    }

    /**
     * Hook for the subscription; it does nothing.
     */
    public static void onSubscribeStart(Disposable disposable) throws Throwable {

    }
}
