/*
 * Shows a centered dialog with a title, an optional description and a close button, and closes
 * itself five seconds after being shown. The constructor inflates the layout, applies the window
 * style and then binds the text, so bindContent relies on the content view already being set.
 * Tapping outside or pressing back also closes it, and show and dismiss both use the shared center
 * animation type.
 */
package tap.coin.make.money.online.take.surveys.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import app.base.ResultCallback;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import anim.AnimationType;
import anim.PopupAnimator;

import razerdp.basepopup.BasePopupWindow;

import tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner;
import tap.play.game.earn.rewards.R;

/**
 * 恭喜领取弹窗
 */
public class CongratulationsPopup extends BasePopupWindow {

    public CongratulationsPopup(Context context, String title, String desc) {
        super(context);
        setContentView(createPopupById(R.layout.fl));
        setupWindow();
        bindContent(title, desc);
    }

    public final void bindContent(String title, String desc) {
        TextView tvDesc = findViewById(R.id.a5x);

        TextView tvTitle = findViewById(R.id.a5w);
        tvTitle.setText(title);

        // An empty or null description hides the description view, so only the title shows;
        // otherwise the view is made visible again, which matters if bindContent is called a
        // second time with text.
        if (TextUtils.isEmpty(desc)) {
            tvDesc.setVisibility(View.GONE);
        } else {
            tvDesc.setText(desc);
            tvDesc.setVisibility(View.VISIBLE);
        }

        // 关闭按钮
        findViewById(R.id.dr).setOnClickListener(v -> onCloseClicked(v));
    }

    @SensorsDataInstrumented
    private void onCloseClicked(View v) {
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
    public void onShowing() {
        // Super runs first so the base class finishes its showing work before the timer is
        // scheduled; the callback reaches this popup through the outer-class reference and calls
        // dismiss on it.
        super.onShowing();
        // 5秒后自动关闭
        AsyncRunner.runDelayed(5_000L, new ResultCallback() {
            @Override
            public void execute() {
                CongratulationsPopup.this.dismiss();
            }
        });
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
