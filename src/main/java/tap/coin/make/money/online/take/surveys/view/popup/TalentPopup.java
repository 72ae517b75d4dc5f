/*
 * Shows a bottom sheet whose title, title color and confirm text depend on taskJoinedState, while
 * a logo spins for as long as the popup exists. Confirm passes that same taskJoinedState back to
 * the listener and dismisses; the close view only dismisses. The rotation animator started in
 * setupViews runs forever until onDestroy cancels it. The sheet slides in over 300 ms and out over
 * 400 ms.
 */
package tap.coin.make.money.online.take.surveys.view.popup;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.AppContext;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.core.AppConstants;

import anim.AnimationConfig;
import anim.PopupAnimator;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.Direction;

import tap.play.game.earn.rewards.R;

public class TalentPopup extends BasePopupWindow {

    public OnTalentActionListener listener;
    public ObjectAnimator rotationAnimator;

    /**
     * taskJoinedState is stored only in the confirm click lambda; the popup has no field for it.
     */
    public TalentPopup(Context context, int taskJoinedState) {
        super(context);
        setContentView(createPopupById(R.layout.g4));
        applyPopupStyle();
        setupViews(taskJoinedState);
    }

    public final void setupViews(int taskJoinedState) {
        TextView title = (TextView) findViewById(R.id.a9p);
        ImageView logo = (ImageView) findViewById(R.id.mf);
        TextView confirmButton = (TextView) findViewById(R.id.du);
        // 0 gives text nc, color sq and the layout's own button text. Any other value, negatives
        // included, gives text nb, color vv and button text je.
        if (taskJoinedState == 0) {
            title.setText(getContext().getString(R.string.nc));
            title.setTextColor(AppContext.getApplication().getResources().getColor(R.color.sq));
        } else {
            title.setText(getContext().getString(R.string.nb));
            title.setTextColor(AppContext.getApplication().getResources().getColor(R.color.vv));
            confirmButton.setText(getContext().getString(R.string.je));
        }
        TextView message = (TextView) findViewById(R.id.a_d);
        // pe is used as a format string with AppConstants.launchTimestamp as its only argument.
        message.setText(String.format(getContext().getString(R.string.pe), AppConstants.launchTimestamp));

        // The lambda captures taskJoinedState, so the listener later receives the value passed to
        // the constructor.
        confirmButton.setOnClickListener(v -> onConfirmClick(taskJoinedState, v));
        findViewById(R.id.m9).setOnClickListener(v -> onCloseClick(v));

        // Nine keyframes in 45-degree steps over 3600 ms at a linear rate is 100 degrees per
        // second. Restarting from 0 after 360 shows no visible jump, since both angles look the
        // same.
        rotationAnimator = ObjectAnimator.ofFloat(logo, "rotation", 0, 45, 90, 135, 180, 225, 270, 315, 360);
        rotationAnimator.setDuration(3600);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotationAnimator.start();
    }

    public final void applyPopupStyle() {
        setBackgroundColor(Color.parseColor("#80000000"));
        // Bottom-anchored with a black alpha 0x80 backdrop; an outside tap or back press dismisses
        // the sheet without calling the listener.
        setPopupGravity(Gravity.BOTTOM);
        setOutSideTouchable(false);
        setOutSideDismiss(true);
        setBackPressEnable(true);
        setAlignBackground(true);
        setAlignBackgroundGravity(Gravity.BOTTOM);
    }

    @SensorsDataInstrumented
    private void onConfirmClick(int taskJoinedState, View view) {
        if (listener != null) {
            // With no listener set, the tap still dismisses the popup.
            listener.onAction(taskJoinedState);
        }
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onCloseClick(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setListener(OnTalentActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this cancel, the INFINITE repeat keeps the animation running. Nulling the field
        // makes any later onDestroy call skip the block.
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
            rotationAnimator = null;
        }
    }

    @Override
    public Animation onCreateShowAnimation() {
        return PopupAnimator.create().withConfig(new AnimationConfig().from(Direction.BOTTOM).to(Direction.IDLE).duration(300L)).buildShow();
    }

    @Override
    public Animation onCreateDismissAnimation() {
        // Leaves more slowly than it arrives: 400 ms down, against 300 ms up.
        return PopupAnimator.create().withConfig(new AnimationConfig().from(Direction.IDLE).to(Direction.BOTTOM).duration(400L)).buildDismiss();
    }

    public interface OnTalentActionListener {
        void onAction(int taskJoinedState);
    }
}
