/*
 * Shows a centered modal popup with a title, a message, and one button that only dismisses it; the
 * texts come from string resource ids given at construction. The constructor must call bindViews
 * before bindTexts, because bindTexts writes into the views found there and sets the button's
 * click handler. Outside taps and back press do not close the popup. It appears and disappears
 * with the POP animation type.
 */
package tap.coin.make.money.online.take.surveys.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.annotation.StringRes;

import app.base.AppContext;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import anim.AnimationType;
import anim.PopupAnimator;

import razerdp.basepopup.BasePopupWindow;

import tap.play.game.earn.rewards.R;

/**
 * 成功提示弹窗
 */
public class SuccessPopup extends BasePopupWindow {

    public TextView titleView;
    public TextView messageView;
    public TextView confirmButton;

    /**
     * title and message are string resource ids, resolved once here. Changing them later means
     * calling bindTexts again.
     */
    public SuccessPopup(Context context, @StringRes int title, @StringRes int message) {
        super(context);
        setContentView(createPopupById(R.layout.g3));
        applyPopupStyle();
        bindViews();
        bindTexts(getContext(), title, message);
    }


    @SensorsDataInstrumented
    private void onConfirmClick(View view) {
        // No listener is involved; the tap only closes the popup and is recorded by the analytics
        // helper.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public final void bindTexts(Context context, @StringRes int title, @StringRes int message) {
        // If getContext returned null, the strings are read from the application context instead.
        if (context == null) context = AppContext.getApplication();
        titleView.setText(context.getString(title));
        messageView.setText(context.getString(message));
        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    public final void applyPopupStyle() {
        setBackgroundColor(Color.parseColor("#80000000"));
        setPopupGravity(Gravity.CENTER);
        setOutSideTouchable(false);
        setOutSideDismiss(false);
        setBackPressEnable(false);
    }

    public final void bindViews() {
        titleView = (TextView) findViewById(R.id.a98);
        messageView = (TextView) findViewById(R.id.a95);
        confirmButton = (TextView) findViewById(R.id.du);
    }

    @Override
    public Animation onCreateShowAnimation() {
        // Show and dismiss use the same POP type, so the popup leaves the way it came in.
        return PopupAnimator.create().setType(AnimationType.POP).buildShow();
    }

    @Override
    public Animation onCreateDismissAnimation() {
        return PopupAnimator.create().setType(AnimationType.POP).buildDismiss();
    }
}
