/*
 * Base for popups driven by a server task from TaskResponse. Subclasses implement show, which gets
 * the activity and the dismiss listener and returns a boolean. reportTaskName stores the task's
 * name in PopUpManager as the page source sent with its next popup request.
 */
package tap.coin.make.money.online.take.surveys.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import response.TaskResponse;

public abstract class CommonPopUpDialog {

    public enum TaskName {
        SMALL_WITHDRAWAL("small_withdrawal"),
        SIGN_IN("sign_in"),
        FIRST_DISCIPLE("first_disciple"),
        INVITATION_PAGE("invitation_page");

        public final String value;

        TaskName(String value) {
            this.value = value;
        }
    }

    /**
     * Labels the event behind a PopUpManager request: APPEAR on showing an activity, SWITCH on a
     * tab change, CLOSE after a dismiss.
     */
    public enum ShowAction {
        APPEAR("appear"),
        SWITCH("switch"),
        CLOSE("close");

        public final String value;

        ShowAction(String value) {
            this.value = value;
        }
    }

    public TaskResponse.Task2 task;

    public AlertDialog alertDialog;

    public CommonPopUpDialog(TaskResponse.Task2 task) {
        this.task = task;
    }

    public abstract boolean show(Activity activity, DialogInterface.OnDismissListener onDismissListener);

    public void reportTaskName() {
        // A missing task still overwrites the page source, with an empty name.
        String v = task == null ? "" : task.getTaskName();
        PopUpManager.getInstance().setPageSource(v);
    }

    public void onRelease() {}

}
