/*
 * Centered modal that asks the user to pick one of three choices and reports the pick through an
 * optional OptionSelectListener before closing. Each button sends a fixed position, then dismisses
 * and tracks the click. Outside taps and back press are both disabled, so making a choice is the
 * only way to close it. The listener can be set through the public field or through setListener at
 * any point before a tap.
 */
package tap.coin.make.money.online.take.surveys.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import anim.AnimationType;
import anim.PopupAnimator;

import razerdp.basepopup.BasePopupWindow;

import tap.play.game.earn.rewards.R;

public class HpjPopup extends BasePopupWindow {

    /**
     * May be null; every choice handler checks it first, so with no listener a tap still closes
     * the popup and is tracked.
     */
    public OptionSelectListener listener;

    /**
     * 选项选择监听器
     */
    public interface OptionSelectListener {
        /**
         * 选项被选择
         *
         * @param position 选中的位置（0-2）
         */
        void onOptionSelected(int position);
    }

    public HpjPopup(Context context) {
        super(context);
        setContentView(createPopupById(R.layout.fn));
        setupWindow();
        bindClickListeners();
    }

    /**
     * 绑定点击事件
     */
    public final void bindClickListeners() {
        // The positions do not follow button order: du sends 1, dq sends 2 and dr sends 0.
        findViewById(R.id.du).setOnClickListener(v -> onChoice1Click(v));
        findViewById(R.id.dq).setOnClickListener(v -> onChoice2Click(v));
        findViewById(R.id.dr).setOnClickListener(v -> onChoice3Click(v));
    }

    @SensorsDataInstrumented
    private void onChoice1Click(View v) {
        if (listener != null) {
            listener.onOptionSelected(1);
        }
        // The listener runs before dismiss, so during its callback the popup is still showing.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onChoice2Click(View v) {
        if (listener != null) {
            listener.onOptionSelected(2);
        }
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onChoice3Click(View v) {
        if (listener != null) {
            listener.onOptionSelected(0);
        }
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
        setOutSideDismiss(false);
        setBackPressEnable(false);
    }

    /**
     * 设置选项选择监听器
     *
     * @param listener 监听器
     */
    public void setListener(OptionSelectListener listener) {
        this.listener = listener;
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
