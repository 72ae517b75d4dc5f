/*
 * Centered dialog that shows a title and a scrollable description parsed as HTML, with a close
 * button. The constructor inflates the layout, styles the window and then binds the text. Tapping
 * outside, pressing back or using the close button dismisses it.
 */
package tap.coin.make.money.online.take.surveys.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import anim.AnimationType;
import anim.PopupAnimator;

import razerdp.basepopup.BasePopupWindow;

import tap.play.game.earn.rewards.R;

/**
 * 使用说明弹窗
 */
public class InstructionsPopup1 extends BasePopupWindow {

    public InstructionsPopup1(Context context, String title, String description) {
        super(context);
        setContentView(createPopupById(R.layout.fp));
        setupWindow();
        bindContent(title, description);
    }

    public final void bindContent(String title, String description) {
        // The title id comes from a different package's R class, and a view with that id must
        // still be present in this popup's layout.
        TextView tvTitle = findViewById(com.fenreria.mediation.max.R.id.tv_title);
        tvTitle.setText(title);
        TextView tvDesc = findViewById(R.id.a60);
        // The scrolling movement method lets a long description scroll inside the TextView itself,
        // without a surrounding ScrollView.
        tvDesc.setMovementMethod(ScrollingMovementMethod.getInstance());

        try {
            //解析html字符
            tvDesc.setText(Html.fromHtml(description));
        } catch (Exception e) {
            // If HTML parsing throws, the raw string is shown as plain text with its tags visible.
            tvDesc.setText(description);
        }
        // 关闭按钮
        findViewById(R.id.m9).setOnClickListener(v -> onCloseClick(v));
    }

    @SensorsDataInstrumented
    private void onCloseClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 设置弹窗样式
     */
    public final void setupWindow() {
        setBackgroundColor(Color.parseColor("#80000000"));
        setPopupGravity(Gravity.CENTER);
        setOutSideTouchable(false);
        setOutSideDismiss(true);
        setBackPressEnable(true);
    }

    @Override
    public Animation onCreateShowAnimation() {
        return PopupAnimator.create()
                .setType(AnimationType.CENTER)
                .buildShow();
    }

    @Override
    public Animation onCreateDismissAnimation() {
        return PopupAnimator.create()
                .setType(AnimationType.CENTER)
                .buildDismiss();
    }
}
