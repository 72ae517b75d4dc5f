/*
 * Bottom sheet that shows a title above an image carousel built from a list of URLs, with a close
 * button. The constructor inflates, styles and then binds. initBanner keeps the Banner in a field
 * so that onDestroy can stop its auto-play and drop the reference. Tapping outside, pressing back
 * or using the close button closes it; it slides up in 300 ms and back down in 400 ms.
 */
package tap.coin.make.money.online.take.surveys.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youth.banner.Banner;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.util.BannerUtils;

import java.util.List;

import anim.AnimationConfig;
import anim.PopupAnimator;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.Direction;

import tap.play.game.earn.rewards.R;

import x7.BannerAdapter2;

/**
 * 使用说明弹窗（带轮播图）
 */
public class InstructionsPopup extends BasePopupWindow {

    /**
     * Set by initBanner and cleared in onDestroy; it stays null if the layout lacks the carousel
     * view, and both of those methods check for that.
     */
    public Banner<String, BannerAdapter2> banner;

    public InstructionsPopup(Context context, List<String> bannerUrls, String title) {
        super(context);
        setContentView(createPopupById(R.layout.fo));
        setupWindow();
        bindContent(context, bannerUrls, title);
    }

    public final void bindContent(Context context, List<String> bannerUrls, String title) {
        TextView tvTitle = findViewById(R.id.a7e);
        tvTitle.setText(title);
        // 使用轮播图
        initBanner(context, bannerUrls);

        findViewById(R.id.m9).setOnClickListener(v -> onCloseClick(v));
    }

    public final void initBanner(Context context, List<String> urls) {
        banner = findViewById(R.id.ck);
        // Returning here skips both the hide and the setup, so the title and close button still
        // work without a carousel.
        if (banner == null) return;
        // When ObjectUtils.isEmpty(urls) is true, the banner is hidden and never started. onDestroy still calls
        // stop() on it.
        if (ObjectUtils.isEmpty(urls)) {
            banner.setVisibility(View.GONE);
        } else {
            banner.setVisibility(View.VISIBLE);
            // Images load through a Glide request manager tied to the context passed in, not the
            // popup's own getContext() used for the indicator.
            BannerAdapter2 mAdapter = new BannerAdapter2(urls, Glide.with(context));
            // Indicator sizes are converted from dp: 4 dp wide normally and 18 dp when selected, 4
            // dp high, 5 dp apart, with 2 dp corner radius.
            banner.setAdapter(mAdapter)
                    .setIndicator(new RectangleIndicator(getContext()))
                    .setIndicatorWidth(BannerUtils.dp2px(4), BannerUtils.dp2px(18))
                    .setIndicatorHeight(BannerUtils.dp2px(4))
                    .setIndicatorSpace(BannerUtils.dp2px(5))
                    .setIndicatorRadius(BannerUtils.dp2px(2))
                    .setBannerGalleryEffect(0, 0, 1);
            banner.start();
        }
    }

    @SensorsDataInstrumented
    private void onCloseClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 设置弹窗样式
     */
    public final void setupWindow() {
        setBackgroundColor(Color.parseColor("#80000000"));
        setPopupGravity(Gravity.BOTTOM);
        setOutSideTouchable(false);
        setOutSideDismiss(true);
        setBackPressEnable(true);
        setAlignBackground(true);
        setAlignBackgroundGravity(Gravity.BOTTOM);

    }

    @Override
    public Animation onCreateShowAnimation() {
        return PopupAnimator.create()
                .withConfig(new AnimationConfig()
                        .from(Direction.BOTTOM)
                        .to(Direction.IDLE)
                        .duration(300L))
                .buildShow();
    }

    @Override
    public Animation onCreateDismissAnimation() {
        return PopupAnimator.create()
                .withConfig(new AnimationConfig()
                        .from(Direction.IDLE)
                        .to(Direction.BOTTOM)
                        .duration(400L))
                .buildDismiss();
    }

    @Override
    public void onDestroy() {
        // Super runs first, then the carousel's loop is stopped and the field is nulled so the
        // destroyed popup no longer holds the Banner.
        super.onDestroy();
        if (banner != null) {
            banner.stop();
            banner = null;
        }
    }
}
