/*
 * Shows a centered hour/minute/second countdown that has no timer of its own: a caller pushes each
 * formatted time into updateCountdown. Outside taps and back presses are disabled, so within this
 * class the close button and a value without a colon are what dismiss it. Every view write is
 * null-checked and wrapped so one failing view does not stop the rest.
 */
package tap.coin.make.money.online.take.surveys.view.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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

public class OfferCountdownPopup extends BasePopupWindow {

    public TextView hourText;
    public TextView minuteText;
    public TextView secondText;

    public OfferCountdownPopup(Context context) {
        super(context);
        setContentView(createPopupById(R.layout.fv));
        initWindowStyle();
        findViews();
    }

    /**
     * Must run after setContentView; the three text views are looked up once and reused on every
     * update.
     */
    public final void findViews() {
        hourText = findViewById(R.id.a65);
        minuteText = findViewById(R.id.a66);
        secondText = findViewById(R.id.a67);
        findViewById(R.id.a_5).setOnClickListener(this::onCloseClick);
    }

    public final void initWindowStyle() {
        setBackgroundColor(Color.parseColor("#80000000"));
        setPopupGravity(Gravity.CENTER);
        setOutSideTouchable(false);
        setOutSideDismiss(false);
        setBackPressEnable(false);
    }

    @SuppressLint("SetTextI18n")
    public void updateCountdown(String countdown) {
        if (!countdown.contains(":")) {
            dismiss();
        }
        String[] split = countdown.split(":");
        if (split.length == 2) {
            // Each view has its own try block so an exception from one setText still lets the
            // others update.
            try {
                if (hourText != null) {
                    hourText.setText("00");
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            try {
                if (minuteText != null) {
                    minuteText.setText(split[0]);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            try {
                if (secondText != null) {
                    secondText.setText(split[1]);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        if (split.length == 3) {
            try {
                if (hourText != null) {
                    hourText.setText(split[0]);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            try {
                if (minuteText != null) {
                    minuteText.setText(split[1]);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            try {
                if (secondText != null) {
                    secondText.setText(split[2]);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    @SensorsDataInstrumented
    private void onCloseClick(View v) {
        // The only close control, since outside and back dismissal are off.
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
