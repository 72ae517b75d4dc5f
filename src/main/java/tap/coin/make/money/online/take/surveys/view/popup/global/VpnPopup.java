/*
 * Shows a centered popup over a dimmed screen that the user cannot close by touching outside or
 * pressing back; its one wired button logs a click event and opens an FAQ page in the browser.
 */
package tap.coin.make.money.online.take.surveys.view.popup.global;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.core.SensorsTracker;

import razerdp.basepopup.BasePopupWindow;

import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;
import tap.play.game.earn.rewards.R;

public class VpnPopup extends BasePopupWindow {

    public VpnPopup(Context context) {
        super(context);
        setContentView(createPopupById(R.layout.g5));
        configureWindow();
        setupListeners();
    }

    public final void setupListeners() {
        findViewById(R.id.a6v).setOnClickListener(this::onRejectClick);
    }

    public final void configureWindow() {
        // #80000000 is black with alpha 0x80, which is 128 of 255, so the screen behind the popup
        // is about half dimmed.
        setBackgroundColor(Color.parseColor("#80000000"));
        
        setPopupGravity(Gravity.CENTER);
        
        // With outside touch, outside dismissal and back all disabled, the popup stays until code
        // calls dismiss().
        setOutSideTouchable(false);
        setOutSideDismiss(false);
        setBackPressEnable(false);
    }
    
    @SensorsDataInstrumented
    private void onRejectClick(View v) {
        SensorsTracker.trackEvent("vpn_popup_click");
        DisplayUtils.openBrowser("https://static.company.example/reject_faqs.html");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
