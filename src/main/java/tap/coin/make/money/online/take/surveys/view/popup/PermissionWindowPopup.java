/*
 * Shows a centered modal popup with two permission rows, each wrapped in a ShadowLayout with its
 * own button, plus a close button. Taps are reported to an optional listener as action codes 1, 2
 * or 3. Construction inflates the layout, sets up the window, looks up the views and binds
 * listeners, in that order. While binding, a row is hidden when its check passes: the first row
 * depends on ConfigChecker.hasOverlayPermission and the second on DisplayUtils.hasUsageAccess.
 * Callers later restyle each button with updatePrimaryButton or updateSecondaryButton, which both
 * use applyTextColor for the disabled-state color.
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

import app.core.ConfigChecker;

import razerdp.basepopup.BasePopupWindow;

import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;
import tap.coin.make.money.online.take.surveys.view.shadow.ShadowLayout;
import tap.play.game.earn.rewards.R;

public class PermissionWindowPopup extends BasePopupWindow {

    /**
     * Kept from the constructor so that applyTextColor and both update methods read resources from
     * the context the caller passed in.
     */
    public final Context context;
    public ShadowLayout firstShadowLayout;
    public ShadowLayout secondShadowLayout;
    public TextView primaryButton;
    public TextView secondaryButton;
    public ImageView closeButton;

    /**
     * May stay null; every click handler checks it first.
     */
    public OnPermissionActionListener listener;

    public PermissionWindowPopup(Context context) {
        super(context);
        this.context = context;
        setContentView(createPopupById(R.layout.fy));
        initWindow();
        initViews();
        bindListeners(context);
    }

    public final void initWindow() {
        // The backdrop is black at alpha 0x80. Outside taps and back press do not dismiss the
        // popup, and no button here dismisses it either, so closing is up to the listener.
        setBackgroundColor(Color.parseColor("#80000000"));
        setPopupGravity(Gravity.CENTER);
        setOutSideTouchable(false);
        setOutSideDismiss(false);
        setBackPressEnable(false);
    }

    public final void initViews() {
        firstShadowLayout = (ShadowLayout) findViewById(R.id.abi);
        secondShadowLayout = (ShadowLayout) findViewById(R.id.abk);
        primaryButton = (TextView) findViewById(R.id.dq);
        secondaryButton = (TextView) findViewById(R.id.dp);
        closeButton = (ImageView) findViewById(R.id.dr);
    }

    public final void bindListeners(Context context) {
        primaryButton.setOnClickListener(this::onPrimaryClick);
        secondaryButton.setOnClickListener(this::onSecondaryClick);
        closeButton.setOnClickListener(this::onCloseClick);

        // The checks run once, at construction. A permission granted while the popup is showing
        // does not hide its row; the caller has to hide it or rebuild the popup.
        if (ConfigChecker.hasOverlayPermission(context)) firstShadowLayout.setVisibility(View.GONE);
        if (DisplayUtils.hasUsageAccess(context)) secondShadowLayout.setVisibility(View.GONE);
    }

    @SensorsDataInstrumented
    private void onPrimaryClick(View view) {
        if (listener != null) listener.onAction(OnPermissionActionListener.ACTION_PRIMARY);
        // Disabled after notifying, so a second tap cannot report ACTION_PRIMARY again until
        // updatePrimaryButton(false) re-enables the button.
        this.primaryButton.setEnabled(false);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onSecondaryClick(View view) {
        if (listener != null) listener.onAction(OnPermissionActionListener.ACTION_SECONDARY);
        // Same pattern as the primary button: report ACTION_SECONDARY once, then wait for
        // updateSecondaryButton(false).
        this.secondaryButton.setEnabled(false);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onCloseClick(View view) {
        // The close button stays enabled and only reports; it does not call dismiss.
        if (listener != null) listener.onAction(OnPermissionActionListener.ACTION_CLOSE);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setListener(OnPermissionActionListener listener) {
        this.listener = listener;
    }

    public interface OnPermissionActionListener {
        int ACTION_PRIMARY = 1;
        int ACTION_SECONDARY = 2;
        int ACTION_CLOSE = 3;

        void onAction(int action);
    }

    @SuppressLint("ResourceType")
    public final void applyTextColor(TextView textView) {
        // Builds a ColorStateList from resource mg, falling back to the single color uu when
        // parsing returns null or throws. The parser is closed in finally on every path.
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
    public void updatePrimaryButton(boolean enable) {
        // Does nothing if the views have not been looked up yet.
        if (primaryButton == null) return;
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
        // and leaves it enabled again.
        primaryButton.setEnabled(!enable);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public void updateSecondaryButton(boolean enable) {
        if (secondaryButton == null) return;
        if (enable) {
            secondaryButton.setText(context.getString(R.string.o4));
            secondaryButton.setTextColor(context.getResources().getColor(R.color.t2));
            secondaryButton.setBackground(context.getResources().getDrawable(R.drawable.ky));
        } else {
            secondaryButton.setText(context.getString(R.string.iz));
            applyTextColor(secondaryButton);
            secondaryButton.setBackground(context.getResources().getDrawable(R.drawable.kc));
        }
        // Mirrors updatePrimaryButton with the same resources, so both rows look identical in each
        // state.
        secondaryButton.setEnabled(!enable);
    }
}
