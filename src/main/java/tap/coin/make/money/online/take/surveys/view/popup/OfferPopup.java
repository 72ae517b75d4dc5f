/*
 * Shows a bottom-anchored popup with a close button and a RecyclerView of offers, capped at three
 * fifths of the screen height and sliding in and out from the bottom over 300 ms. One inflated
 * header row, holding a header text, a level label, a duration label and a progress bar, is built
 * in initViews and added to whichever list the caller fills. showOfferList lists plain offers with
 * optional header text; showOfferTimerList lists timed levels, picks the current one and fills the
 * level, progress and minutes from it. Both show methods return this, so building and showing can
 * be chained.
 */
package tap.coin.make.money.online.take.surveys.view.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import anim.AnimationConfig;
import anim.PopupAnimator;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.Direction;

import tap.coin.make.money.online.take.surveys.model.reponse.CultureResponse;
import tap.coin.make.money.online.take.surveys.model.reponse.RewardedOfferTimerResponse;
import tap.coin.make.money.online.take.surveys.ui.offerwalldetail.OfferNormalAdapter;
import tap.play.game.earn.rewards.R;

public class OfferPopup extends BasePopupWindow {

    /**
     * The single header row; both show methods attach it at position 0 of their adapter.
     */
    public View contentView;
    public TextView headerText;

    public OfferPopup(Activity activity) {
        super(activity);
        setContentView(createPopupById(R.layout.fu));
        initWindowStyle();
        initViews(activity);
    }

    public final void initWindowStyle() {
        setBackgroundColor(Color.parseColor("#80000000"));
        setPopupGravity(Gravity.BOTTOM);
        setOutSideTouchable(false);
        setOutSideDismiss(true);
        setBackPressEnable(true);
        setAlignBackground(true);
        // 80 is the value of Gravity.BOTTOM, matching the popup gravity above; a 2000 px screen
        // height gives a 1200 px cap, multiplied before dividing.
        setAlignBackgroundGravity(80);
        // Popup takes three fifths of the value reported by ScreenUtils.getScreenHeight()
        setMaxHeight(ScreenUtils.getScreenHeight() * 3 / 5);
    }

    @SuppressLint("InflateParams")
    public final void initViews(Activity activity) {
        findViewById(R.id.m9).setOnClickListener(this::onCloseClick);
        // Inflated once with no parent, then handed to the adapter's addHeaderView(contentView, 0) in both
        // show methods.
        contentView = LayoutInflater.from(activity).inflate(R.layout.c6, null);
        headerText = contentView.findViewById(R.id.a95);
        levelText = contentView.findViewById(R.id.a7p);
        timeText = contentView.findViewById(R.id.a_w);
        progressBar = contentView.findViewById(R.id.xc);
    }

    /**
     * Each call creates a fresh OfferNormalAdapter and sets it on the list, replacing any earlier
     * adapter. An empty or null headText hides and clears the header text; the level, time and
     * progress views are not made visible here, so they keep the header layout's own visibility.
     */
    public OfferPopup showOfferList(List<CultureResponse.CultureData> dataList, String headText) {
        TextView textView8 = findViewById(R.id.a98);
        textView8.setText(getContext().getText(R.string.lw));
        OfferNormalAdapter offerAdapter = new OfferNormalAdapter();
        RecyclerView recyclerView = findViewById(R.id.zd);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(offerAdapter);
        // The list is set before the header is added, and the header sits above the first offer.
        offerAdapter.setList(dataList);
        offerAdapter.addHeaderView(contentView, 0);
        // Every use of a view from the inflated row is gated by ObjectUtils.isNotEmpty.
        if (ObjectUtils.isNotEmpty(headerText)) {
            if (TextUtils.isEmpty(headText)) {
                headerText.setVisibility(View.GONE);
                headerText.setText("");
            } else {
                headerText.setText(headText);
                headerText.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    public TextView levelText;
    public TextView timeText;
    public ProgressBar progressBar;

    /**
     * Expects a non-empty list: when no entry has status at most zero, it reads the last element
     * at dataSize - 1. The chosen entry supplies the progress denominator and the minutes label.
     */
    public OfferPopup showOfferTimerList(long progressTime, List<RewardedOfferTimerResponse.OfferTimerData> dataList) {
        TextView textView8 = findViewById(R.id.a98);
        textView8.setText(getContext().getText(R.string.ko));
        if (ObjectUtils.isNotEmpty(headerText)) {
            headerText.setText(getContext().getText(R.string.p0));
        }
        OfferTimerAdapter offerAdapter = new OfferTimerAdapter();
        RecyclerView recyclerView = findViewById(R.id.zd);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(offerAdapter);
        offerAdapter.setList(dataList);
        offerAdapter.addHeaderView(contentView, 0);
        if (ObjectUtils.isNotEmpty(levelText)) {
            levelText.setVisibility(View.VISIBLE);
        }
        if (ObjectUtils.isNotEmpty(timeText)) {
            timeText.setVisibility(View.VISIBLE);
        }
        if (ObjectUtils.isNotEmpty(progressBar)) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // First entry whose status is not positive is the current level
        int dataSize = dataList.size();
        int experiencedIndex = -1;
        for (int index = 0; index < dataSize; index++) {
            RewardedOfferTimerResponse.OfferTimerData timerData = dataList.get(index);
            if (timerData.status <= 0) {
                experiencedIndex = index;
                break;
            }
        }
        RewardedOfferTimerResponse.OfferTimerData currentTimerData;
        if (experiencedIndex < 0) {
            currentTimerData = dataList.get(dataSize - 1);
            if (ObjectUtils.isNotEmpty(levelText)) {
                levelText.setText(String.format("Lv%s", dataSize));
            }
        } else {
            currentTimerData = dataList.get(experiencedIndex);
            if (ObjectUtils.isNotEmpty(levelText)) {
                levelText.setText(String.format("Lv%s", experiencedIndex));
            }
        }
        // Progress is in thousandths: progressTime 300 against needExperienceTime 1200 gives 300 /
        // 1200 * 1000 = 250 of the 1000 max set below. The float division keeps the fraction that
        // integer division would drop.
        int currentProgress = (int) (progressTime / (float) currentTimerData.needExperienceTime * 1000);
        if (ObjectUtils.isNotEmpty(progressBar)) {
            progressBar.setProgress(currentProgress);
        }
        if (ObjectUtils.isNotEmpty(progressBar)) {
            progressBar.setMax(1000);
        }
        // Integer division truncates: 1200 gives "20 min" and 90 gives "1 min".
        long timeMinute = currentTimerData.needExperienceTime / 60L;
        if (ObjectUtils.isNotEmpty(timeText)) {
            timeText.setText(String.format("%s min", timeMinute));
        }
        return this;
    }

    @SensorsDataInstrumented
    private void onCloseClick(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public Animation onCreateShowAnimation() {
        return PopupAnimator.create().withConfig(new AnimationConfig()
                .from(Direction.BOTTOM)
                .to(Direction.IDLE)
                .duration(300L)
        ).buildShow();
    }

    @Override
    public Animation onCreateDismissAnimation() {
        return PopupAnimator.create().withConfig(new AnimationConfig()
                .from(Direction.IDLE)
                .to(Direction.BOTTOM)
                .duration(300L)
        ).buildDismiss();
    }

    /**
     * Binds one row per timed level: its title, its reward coins and a status icon, with the view
     * abu hidden on even positions.
     */
    public static class OfferTimerAdapter extends BaseQuickAdapter<RewardedOfferTimerResponse.OfferTimerData, BaseViewHolder> {

        public OfferTimerAdapter() {
            super(R.layout.bo);
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, RewardedOfferTimerResponse.OfferTimerData item) {
            // getAdapterPosition counts RecyclerView positions, which include the header at 0, so
            // the first level row sits at 1 and shows abu.
            helper.setGone(R.id.abu, helper.getAdapterPosition() % 2 == 0);
            helper.setText(R.id.a8n, item.title);
            // Only status 1 gets icon br; zero, negative or any other value gets bt.
            if (item.status == 1) {
                helper.setImageResource(R.id.nk, R.mipmap.br);
            } else {
                helper.setImageResource(R.id.nk, R.mipmap.bt);
            }
            helper.setText(R.id.a8g, String.valueOf(item.rewardCoin));
        }

    }
}
