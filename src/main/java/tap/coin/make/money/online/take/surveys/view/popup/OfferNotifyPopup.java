/*
 * Shows a centered notice for one offer: its title, coin amount, a fixed message and a rounded
 * logo, with open and close buttons. The constructor inflates the layout, applies window settings
 * and binds the offer data; the offer id is captured in the open button's listener for the
 * analytics event. Both buttons close the popup, and outside taps and back presses are disabled,
 * so one of the two must be pressed.
 */
package tap.coin.make.money.online.take.surveys.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.core.SensorsTracker;

import anim.AnimationType;
import anim.PopupAnimator;

import razerdp.basepopup.BasePopupWindow;

import tap.coin.make.money.online.take.surveys.model.reponse.CultureResponse;
import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;
import tap.play.game.earn.rewards.R;

public class OfferNotifyPopup extends BasePopupWindow {

    /**
     * data must be non-null here, since bindViews reads data.title and data.getCoin() directly.
     */
    public OfferNotifyPopup(Context context, CultureResponse.CultureData data, long offerId) {
        super(context);
        setContentView(createPopupById(R.layout.fw));
        initWindowStyle();
        bindViews(context, data, offerId);
    }

    public final void initWindowStyle() {
        setBackgroundColor(Color.parseColor("#80000000"));
        setPopupGravity(Gravity.CENTER);
        setOutSideTouchable(false);
        setOutSideDismiss(false);
        setBackPressEnable(false);
    }

    public final void bindViews(Context context, CultureResponse.CultureData data, long offerId) {
        TextView titleText = findViewById(R.id.a8r);
        TextView coinText = findViewById(R.id.a8j);
        TextView messageText = findViewById(R.id.a6g);
        ImageView logoImage = findViewById(R.id.nj);
        titleText.setText(data.title);
        // Coin value, a space, then the ly string; a coin value of 200 gives "200 " followed by
        // that label.
        coinText.setText(data.getCoin() + " " + context.getString(R.string.ly));
        // Two string resources joined with no separator.
        messageText.setText(context.getString(R.string.j1) + context.getString(R.string.mu));
        // The placeholder shows while the logo loads. The image is center-cropped, then given
        // rounded corners with a radius from SizeUtils.dp2px(10.0F).
        Glide.with(context)
                .load(data.logoImageUrl)
                .placeholder(R.mipmap.bd)
                .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(10.0F))))
                .into(logoImage);
        // The lambda captures context, data and offerId so the click handler sees the values
        // passed at construction.
        findViewById(R.id.a_5).setOnClickListener(v -> onOpenClick(context, data, offerId, v));
        findViewById(R.id.m9).setOnClickListener(this::onCloseClick);
    }

    /**
     * Sends "installation_popup_click" with the offer id only when DisplayUtils reports the
     * offer's package installed; null data or an empty package name send nothing.
     */
    public final void trackInstallClick(Context context, CultureResponse.CultureData data, long offerId) {
        if (data == null || TextUtils.isEmpty(data.packageName)) {
            return;
        }
        if (DisplayUtils.isAppInstalled(context, data.packageName)) {
            SensorsTracker.trackEventWithLong("installation_popup_click", "offer_id", offerId);
        }
    }

    @SensorsDataInstrumented
    private void onOpenClick(Context context, CultureResponse.CultureData data, long offerId, View view) {
        // Tracks first, then closes whether or not an event was sent.
        trackInstallClick(context, data, offerId);
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onCloseClick(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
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
