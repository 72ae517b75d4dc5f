/*
 * Shows a centered, dimmed dialog with a title, a message and either a confirm/cancel pair or one
 * single button. Each constructor inflates the layout, applies window settings and looks up the
 * views before any text is set, because setupContent and the chaining setters write to those
 * fields. Confirm and the single button report position 1 to an optional OnActionListener and then
 * close; cancel closes without notifying. By default outside taps and back presses close it, and
 * disableOutsideDismiss turns both off.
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

public class NormalPopup extends BasePopupWindow {

    public TextView titleText;
    public TextView messageText;
    public TextView confirmButton;
    public TextView cancelButton;
    public TextView singleButton;
    public OnActionListener listener;

    /**
     * This constructor sets no text and attaches no listeners to confirm or cancel; callers fill
     * it with setTexts and showSingleButton or keep the layout defaults.
     */
    public NormalPopup(Context context) {
        super(context);
        setContentView(createPopupById(R.layout.ft));
        initWindowStyle();
        findViews();
    }

    /**
     * Passes -1 so the confirm button keeps its layout text.
     */
    public NormalPopup(Context context, @StringRes int titleRes, @StringRes int contentRes) {
        super(context);
        setContentView(createPopupById(R.layout.ft));
        initWindowStyle();
        findViews();
        setupContent(getContext(), titleRes, contentRes, -1);
    }

    public NormalPopup(Context context, @StringRes int titleRes, @StringRes int contentRes, @StringRes int confirmTextRes) {
        super(context);
        setContentView(createPopupById(R.layout.ft));
        initWindowStyle();
        findViews();
        setupContent(getContext(), titleRes, contentRes, confirmTextRes);
    }

    /**
     * A null context falls back to the application context so the string lookups still resolve.
     * Listeners are attached here, which is why only the constructors taking string resources make
     * confirm and cancel respond.
     */
    public final void setupContent(Context context, @StringRes int titleRes, @StringRes int contentRes, @StringRes int confirmTextRes) {
        if (context == null) {
            context = AppContext.getApplication();
        }
        titleText.setText(context.getString(titleRes));
        messageText.setText(context.getString(contentRes));
        // -1 keeps the layout's default confirm text
        if (confirmTextRes != -1) {
            confirmButton.setText(context.getString(confirmTextRes));
        }
        confirmButton.setOnClickListener(this::onConfirmClick);
        cancelButton.setOnClickListener(this::onCancelClick);
    }

    public final void initWindowStyle() {
        setBackgroundColor(Color.parseColor("#80000000"));
        setPopupGravity(Gravity.CENTER);
        setOutSideTouchable(false);
        setOutSideDismiss(true);
        setBackPressEnable(true);
    }

    public final void findViews() {
        titleText = findViewById(R.id.a98);
        messageText = findViewById(R.id.a95);
        confirmButton = findViewById(R.id.ds);
        cancelButton = findViewById(R.id.dq);
        singleButton = findViewById(R.id.du);
    }

    /**
     * Holds one listener; a new one replaces the old, and null stops callbacks.
     */
    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    public interface OnActionListener {
        /**
         * Confirm and the single button both pass 1; this class sends no other value.
         */
        void onSelected(int position);
    }

    /**
     * Also left-aligns the message, and returns this so calls chain, e.g. new
     * NormalPopup(ctx).setTexts(t, m).showSingleButton().
     */
    public NormalPopup setTexts(String title, String content) {
        titleText.setText(title);
        messageText.setText(content);
        messageText.setGravity(Gravity.START);
        return this;
    }

    /**
     * Changes only the message view's gravity; the title view keeps its layout alignment.
     */
    public NormalPopup alignTitleLeft() {
        messageText.setGravity(Gravity.START);
        return this;
    }

    public NormalPopup disableOutsideDismiss() {
        setOutSideDismiss(false);
        setBackPressEnable(false);
        return this;
    }

    /**
     * Hides both paired buttons; the single button reports through the same listener and then
     * closes.
     */
    public NormalPopup showSingleButton() {
        singleButton.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        singleButton.setOnClickListener(this::onSingleButtonClick);
        return this;
    }

    @SensorsDataInstrumented
    private void onConfirmClick(View v) {
        if (listener != null) {
            listener.onSelected(1);
        }
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onCancelClick(View v) {
        // Cancel never calls the listener.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onSingleButtonClick(View v) {
        if (listener != null) {
            listener.onSelected(1);
        }
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public Animation onCreateShowAnimation() {
        return PopupAnimator.create().setType(AnimationType.DEFAULT).buildShow();
    }

    @Override
    public Animation onCreateDismissAnimation() {
        return PopupAnimator.create().setType(AnimationType.DEFAULT).buildDismiss();
    }

}
