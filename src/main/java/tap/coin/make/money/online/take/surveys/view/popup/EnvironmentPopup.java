/*
 * Bottom sheet that changes runtime settings from a list of buttons. Two buttons call
 * ApiClient.switchEnvironment, twelve call ApiClient.setRegion with the values 1 to 12, and five
 * write a source string into the AppConfig singleton and confirm it with a toast. The constructor
 * inflates the layout, styles the window and then wires every listener, so each of these view ids
 * must exist in that layout. Every handler except close is static and changes only global state,
 * so a choice stays in effect after the popup is gone. Each handler reports the click to analytics
 * after applying its change.
 */
package tap.coin.make.money.online.take.surveys.view.popup;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.core.AppConfig;

import app.ui.ToastHelper;

import app.network.api.ApiClient;

import anim.AnimationConfig;
import anim.PopupAnimator;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.Direction;

import tap.play.game.earn.rewards.R;

/**
 * 环境选择弹窗
 */
public class EnvironmentPopup extends BasePopupWindow {

    public EnvironmentPopup(Activity activity) {
        super(activity);
        setContentView(createPopupById(R.layout.fm));
        setupWindow();
        bindClickListeners();
    }

    /**
     * 绑定所有点击监听器
     */
    public final void bindClickListeners() {
        // item1 and item2 are the two source options of this popup's layout. Only these two
        // switch the environment, to 1 and 2.
        findViewById(R.id.item1).setOnClickListener(v -> onFirstSourceOptionClick(v));

        findViewById(R.id.item2).setOnClickListener(v -> onSecondSourceOptionClick(v));

        // These twelve buttons map to setRegion(1) through setRegion(12), and each handler's
        // number equals the value it passes, so binding an id to a different handler changes which
        // region that button selects.
        findViewById(R.id.aad).setOnClickListener(v -> onOption1Click(v));

        findViewById(R.id.a7a).setOnClickListener(v -> onOption2Click(v));

        findViewById(R.id.a7b).setOnClickListener(v -> onOption3Click(v));

        findViewById(R.id.a_k).setOnClickListener(v -> onOption4Click(v));

        findViewById(R.id.a92).setOnClickListener(v -> onOption5Click(v));

        findViewById(R.id.a89).setOnClickListener(v -> onOption6Click(v));

        findViewById(R.id.a5d).setOnClickListener(v -> onOption7Click(v));

        findViewById(R.id.a6l).setOnClickListener(v -> onOption8Click(v));

        findViewById(R.id.a4y).setOnClickListener(v -> onOption9Click(v));

        findViewById(R.id.a88).setOnClickListener(v -> onOption10Click(v));

        findViewById(R.id.a5r).setOnClickListener(v -> onOption11Click(v));

        findViewById(R.id.a7c).setOnClickListener(v -> onOption12Click(v));

        // These five buttons share one pattern: they write a fixed source string through
        // setAfStatus, show a toast naming it, then track the click.
        findViewById(R.id.a6f).setOnClickListener(v -> onDefaultSourceClick(v));

        findViewById(R.id.a8w).setOnClickListener(v -> onOrganicSourceClick(v));

        findViewById(R.id.a7n).setOnClickListener(v -> onAppInvitesSourceClick(v));

        findViewById(R.id.a71).setOnClickListener(v -> onGoogleAdwordsSourceClick(v));

        findViewById(R.id.a_j).setOnClickListener(v -> onXbTestSourceClick(v));

        findViewById(R.id.a5e).setOnClickListener(v -> onCloseClick(v));
    }


    /**
     * 第一个环境选项点击
     */
    @SensorsDataInstrumented
    public static void onFirstSourceOptionClick(View v) {
        // The number passed is the environment value itself, 1 for the first option; what that
        // value selects is decided inside ApiClient.
        ApiClient.switchEnvironment(1);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 第二个环境选项点击
     */
    @SensorsDataInstrumented
    public static void onSecondSourceOptionClick(View v) {
        ApiClient.switchEnvironment(2);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The region handlers are declared out of numeric order, 9 to 12 before 1 to 8, but each still
     * passes its own number, so onOption9Click selects region 9.
     */
    @SensorsDataInstrumented
    public static void onOption9Click(View view) {
        ApiClient.setRegion(9);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    public static void onOption10Click(View view) {
        ApiClient.setRegion(10);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    public static void onOption11Click(View view) {
        ApiClient.setRegion(11);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    public static void onOption12Click(View view) {
        ApiClient.setRegion(12);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    public static void onDefaultSourceClick(View view) {
        // The value is stored exactly as spelled, including case, for example "Organic" with a
        // capital O; only this toast uses a label that differs from the stored string.
        AppConfig.getInstance().setAfStatus("default");
        ToastHelper.showTextToast("已调整来源信息为：AF默认返回");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    public static void onOrganicSourceClick(View view) {
        AppConfig.getInstance().setAfStatus("Organic");
        ToastHelper.showTextToast("已调整来源信息为：Organic");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    public static void onAppInvitesSourceClick(View view) {
        AppConfig.getInstance().setAfStatus("app_invites");
        ToastHelper.showTextToast("已调整来源信息为：app_invites");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    public static void onGoogleAdwordsSourceClick(View view) {
        AppConfig.getInstance().setAfStatus("googleadwords_int");
        ToastHelper.showTextToast("已调整来源信息为：googleadwords_int");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    public static void onXbTestSourceClick(View view) {
        AppConfig.getInstance().setAfStatus("XB_test");
        ToastHelper.showTextToast("已调整来源信息为：XB_test");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 关闭按钮点击
     */
    @SensorsDataInstrumented
    private void onCloseClick(View v) {
        // This is the only handler that needs this instance, so it is not static; it is the way to
        // close the sheet by touch, because tapping outside does nothing.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void onOption1Click(View view) {
        ApiClient.setRegion(1);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    public static void onOption2Click(View view) {
        ApiClient.setRegion(2);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    public static void onOption3Click(View view) {
        ApiClient.setRegion(3);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    public static void onOption4Click(View view) {
        ApiClient.setRegion(4);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    public static void onOption5Click(View view) {
        ApiClient.setRegion(5);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    public static void onOption6Click(View view) {
        ApiClient.setRegion(6);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    public static void onOption7Click(View view) {
        ApiClient.setRegion(7);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    public static void onOption8Click(View view) {
        ApiClient.setRegion(8);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * 设置弹窗样式
     */
    public final void setupWindow() {
        // 背景半透明黑色
        setBackgroundColor(Color.parseColor("#80000000"));
        setPopupGravity(Gravity.BOTTOM);
        // With outside touches blocked and outside dismiss turned off, a tap beyond the sheet does
        // nothing; back press and the close button are the only ways to close it.
        setOutSideTouchable(false);
        setOutSideDismiss(false);
        setBackPressEnable(true);
        // The background is aligned to the popup and anchored at the bottom, matching the popup
        // gravity set above.
        setAlignBackground(true);
        setAlignBackgroundGravity(Gravity.BOTTOM);
    }

    @Override
    public Animation onCreateShowAnimation() {
        // Show slides from BOTTOM to IDLE in 300 ms, and dismiss runs the reverse in 300 ms. Keep
        // both in step when changing one.
        return PopupAnimator.create()
                .withConfig(new AnimationConfig()
                        .from(Direction.BOTTOM)
                        .to(Direction.IDLE)
                        .duration(300L))
                .buildShow();
    }

    @Override
    public Animation onCreateDismissAnimation() {
        return PopupAnimator.create()
                .withConfig(new AnimationConfig()
                        .from(Direction.IDLE)
                        .to(Direction.BOTTOM)
                        .duration(300L))
                .buildDismiss();
    }
}
