/*
 * Shows a centered modal popup with a primary button and a close button, and reports taps to an
 * optional listener as integer action codes. The constructor inflates the layout, applies the
 * window settings, looks up the views and then binds listeners. That order matters because
 * bindListeners dereferences the buttons that initViews assigns. When LoginStatus.getStatus
 * returns anything other than -1, the primary button gets the look that updateButtonState(true)
 * gives. Callers switch the button between its two looks later through updateButtonState.
 */
package tap.coin.make.money.online.take.surveys.view.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import core.LoginStatus;

import razerdp.basepopup.BasePopupWindow;

import tap.play.game.earn.rewards.R;

public class PermissionShortcutPopup extends BasePopupWindow {

    public TextView primaryButton;
    public ImageView closeButton;

    /**
     * Public and possibly null; every click handler checks it before calling onAction.
     */
    public OnPermissionActionListener listener;

    public PermissionShortcutPopup(Context context) {
        super(context);
        setContentView(createPopupById(R.layout.fx));
        initWindow();
        initViews();
        bindListeners(context);
    }

    public final void initWindow() {
        // The backdrop is black at alpha 0x80. Outside taps and back press are both disabled, and
        // the close button only reports ACTION_CLOSE, so the popup stays open until the listener
        // or other caller code dismisses it.
        setBackgroundColor(Color.parseColor("#80000000"));
        setPopupGravity(Gravity.CENTER);
        setOutSideTouchable(false);
        setOutSideDismiss(false);
        setBackPressEnable(false);
    }

    public final void initViews() {
        primaryButton = (TextView) findViewById(R.id.dq);
        closeButton = (ImageView) findViewById(R.id.dr);
    }

    public final void bindListeners(Context context) {
        primaryButton.setOnClickListener(this::onPrimaryClick);
        closeButton.setOnClickListener(this::onCloseClick);

        // Runs after the click listeners are set, so the button is already wired when this call
        // disables it.
        if (LoginStatus.getStatus(context) != -1) {
            updateButtonState(true);
        }
    }

    @SensorsDataInstrumented
    private void onPrimaryClick(View view) {
        // The listener hears the tap first. Disabling the button afterward blocks repeat
        // ACTION_PRIMARY reports until updateButtonState(false) enables it again.
        if (listener != null) listener.onAction(OnPermissionActionListener.ACTION_PRIMARY);
        this.primaryButton.setEnabled(false);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onCloseClick(View view) {
        if (listener != null) listener.onAction(OnPermissionActionListener.ACTION_CLOSE);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setListener(OnPermissionActionListener listener) {
        this.listener = listener;
    }

    public interface OnPermissionActionListener {
        /**
         * These codes share values with PermissionWindowPopup's listener, where 2 is
         * ACTION_SECONDARY; this popup never sends 2.
         */
        int ACTION_PRIMARY = 1;
        int ACTION_CLOSE = 3;

        void onAction(int action);
    }

    @SuppressLint("ResourceType")
    public final void applyTextColor(TextView textView) {
        Context context = getContext();
        Resources res = context.getResources();
        XmlResourceParser parser = null;
        try {
            parser = res.getXml(R.drawable.mg);
            ColorStateList colorStateList = ColorStateList.createFromXml(res, parser);
            if (colorStateList != null) textView.setTextColor(colorStateList);
            else textView.setTextColor(res.getColor(R.color.uu));
        } catch (Exception e) {
            e.printStackTrace();
            textView.setTextColor(res.getColor(R.color.uu));
        } finally {
            if (parser != null) parser.close();
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public void updateButtonState(boolean enable) {
        // Returns quietly if initViews has not yet assigned the button.
        if (primaryButton == null) return;
        Context context = getContext();
        if (enable) {
            primaryButton.setText(context.getString(R.string.o4));
            primaryButton.setTextColor(context.getResources().getColor(R.color.t2));
            primaryButton.setBackground(context.getResources().getDrawable(R.drawable.ky));
        } else {
            primaryButton.setText(context.getString(R.string.iz));
            applyTextColor(primaryButton);
            primaryButton.setBackground(context.getResources().getDrawable(R.drawable.kc));
        }
        // The flag is inverted on the button. true sets text o4, color t2 and background ky, and
        // leaves the button disabled. false sets text iz, the state-list color and background kc,
        // and leaves it enabled.
        primaryButton.setEnabled(!enable);
    }
}
