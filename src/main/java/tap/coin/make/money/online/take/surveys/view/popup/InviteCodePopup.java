/*
 * Shows a centered dialog over a half-transparent black backdrop. Its text view holds a localized
 * prefix followed by a bold, colored 22sp span. The constructor inflates the layout, applies the
 * window settings and then fills the text, so the view lookup in setupInviteCodeText runs only
 * after the content view exists. Showing and dismissing both use a scale animation.
 */
package tap.coin.make.money.online.take.surveys.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.animation.Animation;
import android.widget.TextView;

import app.base.AppContext;

import app.core.AppConstants;

import anim.AnimationType;

import anim.PopupAnimator;

import razerdp.basepopup.BasePopupWindow;

import tap.coin.make.money.online.take.surveys.utils.SpanUtil;
import tap.play.game.earn.rewards.R;

/**
 * 邀请码弹窗
 *
 */
public class InviteCodePopup extends BasePopupWindow {

    public InviteCodePopup(Context context) {
        super(context);
        setContentView(createPopupById(R.layout.fq));
        configurePopup();
        setupInviteCodeText();
    }

    public final void setupInviteCodeText() {
        TextView inviteCodeTextView = findViewById(R.id.a95);
        // The full text is the R.string.lc string plus AppConstants.emptyDataValue, and that same
        // value is given to newSpan as the styled part.
        StringBuilder prefix = new StringBuilder().append(getContext().getString(R.string.lc)).append(AppConstants.emptyDataValue);
        SpanUtil.createSpanGroup(prefix)
                .newSpan(AppConstants.emptyDataValue)
                .setTextColorRes(R.color.ql)
                .setTextSizeSp(22)
                .setTypeface(Typeface.DEFAULT_BOLD)
                .applyTo(inviteCodeTextView);
        // A transparent highlight hides the tint Android draws while a span in the text is
        // pressed.
        inviteCodeTextView.setHighlightColor(AppContext.getApplication().getResources().getColor(android.R.color.transparent));
    }

    public final void configurePopup() {
        setBackgroundColor(Color.parseColor("#80000000"));
        setPopupGravity((Gravity.CENTER));
        setOutSideTouchable(false);
        // A tap outside the dialog closes it and does not pass through to the screen below, and
        // the back key is handled.
        setOutSideDismiss(true);
        setBackPressEnable(true);
    }

    @Override
    public Animation onCreateShowAnimation() {
        return PopupAnimator.create()
                .setType(AnimationType.SCALE)
                .buildShow();
    }

    @Override
    public Animation onCreateDismissAnimation() {
        return PopupAnimator.create()
                .setType(AnimationType.SCALE)
                .buildDismiss();
    }
}
