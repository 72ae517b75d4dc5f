/*
 * Asks for runtime permissions through PermissionUtils and routes the outcome to caller listeners
 * and to popups on the top activity. A rationale request shows a popup whose buttons either ask
 * again or stop. A result with every permission granted calls the granted listener; one with
 * permanent denials shows a popup that can open the app's settings page; any other denial calls
 * the finish listener.
 */
package app.core;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.UtilsTransActivity;

import java.util.List;

import tap.coin.make.money.online.take.surveys.view.popup.NormalPopup;
import tap.play.game.earn.rewards.R;

public final class PermissionHelper {

    /**
     * Created lazily by getInstance, with a second null check inside a class lock.
     */
    public static PermissionHelper instance;

    public static PermissionHelper getInstance() {
        if (instance == null) {
            synchronized (PermissionHelper.class) {
                if (instance == null) {
                    instance = new PermissionHelper();
                }
            }
        }
        return instance;
    }


    public interface PermissionFinishListener {
        void onFinish();
    }

    public interface PermissionGrantedListener {
        void onGranted();
    }

    /**
     * Neither listener is required; a null one is simply skipped.
     */
    public final void requestPermissions(PermissionGrantedListener grantedListener, PermissionFinishListener finishListener, String... permissions) {
        PermissionUtils.permission(permissions)
                .rationale(this::onRationaleRequested)
                .callback((isAllGranted, granted, deniedForever, denied) -> onPermissionResult(
                        grantedListener, finishListener, isAllGranted, granted, deniedForever, denied
                ))
                .request();
    }

    public final void requestStoragePermission(PermissionGrantedListener grantedListener, PermissionFinishListener finishListener) {
        // Passes the group name STORAGE as the only permission string.
        requestPermissions(grantedListener, finishListener, "STORAGE");
    }

    private void onRationaleRequested(UtilsTransActivity activity, PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
        showSettingsPopup(shouldRequest);
    }

    private void onPermissionResult(
            PermissionGrantedListener grantedListener,
            PermissionFinishListener finishListener,
            boolean isAllGranted,
            List<String> granted,
            List<String> deniedForever,
            List<String> denied
    ) {
        if (isAllGranted) {
            if (grantedListener != null) grantedListener.onGranted();
        } else if (!deniedForever.isEmpty()) {
            showRationalePopup();
        } else {
            if (finishListener != null) finishListener.onFinish();
        }
    }

    public final void showRationalePopup() {
        Activity activity = ActivityUtils.getTopActivity();

        NormalPopup rationalePopup = new NormalPopup(activity, R.string.j2, R.string.j_);
        rationalePopup.showPopupWindow();
        rationalePopup.setOnActionListener(actionIndex
                -> onRationaleClicked(rationalePopup, actionIndex));
    }

    public final void showSettingsPopup(PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
        Activity activity = ActivityUtils.getTopActivity();
        NormalPopup settingsPopup = new NormalPopup(activity, R.string.j2, R.string.j3);
        settingsPopup.showPopupWindow();
        settingsPopup.setOnActionListener(actionIndex
                -> onSettingsClicked(shouldRequest, settingsPopup, actionIndex));
    }

    /**
     * Index 1 opens this app's details page in system settings; every index dismisses the popup.
     */
    public static void onRationaleClicked(NormalPopup popup, int actionIndex) {
        if (actionIndex == 1) {
            PermissionUtils.launchAppDetailsSettings();
        }
        popup.dismiss();
    }

    /**
     * Index 1 asks PermissionUtils to request again and index 0 tells it not to; any other index
     * only dismisses the popup.
     */
    public static void onSettingsClicked(PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest, NormalPopup popup, int actionIndex) {
        if (actionIndex == 1) {
            shouldRequest.again(true);
        } else if (actionIndex == 0) {
            shouldRequest.again(false);
        }
        popup.dismiss();
    }
}
