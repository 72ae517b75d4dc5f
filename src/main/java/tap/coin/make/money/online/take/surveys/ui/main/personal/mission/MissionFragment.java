/*
 * Shows the user's offers for one mission type (1 ongoing, 2 expired, 3 completed) and lets
 * ongoing offers be opened. The view model's fetchOffers is called on each resume, on
 * pull-to-refresh, on a sort toggle and on an error retry; it answers through onResponseSuccess or
 * onResponseFailure. A single inflated footer view is reused for the loading spinner, the empty
 * state and the error state. After a non-empty list arrives, a background task records or removes
 * per-offer entries in several SharedPreferences stores, and the mission type decides which. The
 * current sort key lives in mSort and is sent with every fetch.
 */
package tap.coin.make.money.online.take.surveys.ui.main.personal.mission;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.base.AppContext;
import app.base.ResultCallback;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import app.offerwall.OfferwallManager;

import app.databinding.MissionBaseBinding;

import app.core.AppConfig;
import app.core.AppConstants;
import app.core.PrefsStore;
import app.core.SensorsTracker;

import app.model.FlagValue;

import io.reactivex.rxjava3.disposables.Disposable;

import app.network.api.ResponseCallback;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tap.coin.make.money.online.take.surveys.app.BaseNetFragment;
import tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner;
import tap.coin.make.money.online.take.surveys.model.reponse.CultureResponse;
import tap.coin.make.money.online.take.surveys.model.reponse.CultureResponse.CultureData;
import tap.coin.make.money.online.take.surveys.ui.offerwalldetail.OfferWallRouteActivity;
import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;
import tap.play.game.earn.rewards.R;

import com.google.gson.reflect.TypeToken;

import app.ui.SpinnerDrawable;

public class MissionFragment extends BaseNetFragment<MissionBaseBinding, MissionViewModel> implements ResponseCallback {
    /**
     * Stays 1 when the fragment has no arguments; it decides clickability, the tracked show event,
     * whether the sort toggles appear and which preference cleanup runs.
     */
    private int mMissionType = 1;
    private MissionAdapter mAdapter;
    /**
     * Inflated once and attached to the adapter as a footer; each state change removes it before
     * adding it again, so it is never attached twice.
     */
    private View mErrorView;
    private ImageView mIvError;
    private ImageView mIvErrorLoading;
    private TextView mTvError;
    /**
     * Sort key sent with every fetch; the two toggle views switch it between "update_ts" and
     * "take_time".
     */
    private String mSort = "update_ts";
    /**
     * Not null and not disposed while background preference work runs; handleBgData checks it to
     * avoid starting a second run at the same time.
     */
    private Disposable mRunningDisposable;

    /**
     * Stores the type under "extra_mission_type", which onInitData reads back.
     */
    public static MissionFragment newInstance(int type) {
        MissionFragment fragment = new MissionFragment();
        Bundle args = new Bundle();
        args.putInt("extra_mission_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bg;
    }

    @Override
    public int getVariableId() {
        return 1;
    }

    @Override
    public void onInitData() {
        super.onInitData();
        // Makes this fragment the receiver of the success and failure callbacks for fetchOffers.
        mViewModel.setCallback(this);
        Bundle args = getArguments();
        if (null != args) {
            // If the key is missing, Bundle.getInt returns 0, and reportNew then tracks an empty
            // event name.
            mMissionType = args.getInt("extra_mission_type");
        }
        // The footer views must be inflated and the adapter created before showAdapterLoading
        // runs, because it uses both.
        initLatestView();
        initHeaderView();
        initRefreshLayout();
        initRecyclerView();
        displayMainLayout();
        showAdapterLoading();
    }

    @Override
    public void onInitObservable() {
        super.onInitObservable();
    }

    private void initRefreshLayout() {
        // Pull-to-refresh stays off until finishRefresh runs after the first response; load-more
        // is never enabled here.
        mBinding.refreshLayout.setEnableRefresh(false);
        mBinding.refreshLayout.setEnableLoadMore(false);
        mBinding.refreshLayout.setOnRefreshListener((i -> {
            mViewModel.fetchOffers(mMissionType, mSort);
        }));
    }

    @SuppressLint("InflateParams")
    private void initHeaderView() {
        // Inflated with no parent because the adapter adds it as a footer later.
        mErrorView = LayoutInflater.from(getContext()).inflate(R.layout.ch, null);
        mIvError = mErrorView.findViewById(R.id.mi);
        mIvErrorLoading = mErrorView.findViewById(R.id.mj);
        mTvError = mErrorView.findViewById(R.id.a6p);
    }

    private void initRecyclerView() {
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new MissionAdapter(Glide.with(this), mMissionType);
        mBinding.recyclerView.setAdapter(mAdapter);

        // Expired (2) and completed (3) missions are not clickable
        if (mMissionType == 2 || mMissionType == 3){
            return;
        }
        // Only types other than 2 and 3 get this listener.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (isNotClickable()) {
                return;
            }
            String webLink = AppConfig.getInstance().getOfferWallLinkUrl();
            // Without an offerwall link, or before the offer wall session is initialised, a tap does nothing.
            if (TextUtils.isEmpty(webLink) || !AppConstants.offerwallInitialized) {
                return;
            }
            // The adapter's data is the CultureData list passed to updateMissions.
            CultureData data = ((CultureData) adapter.getData().get(position));
            // Both branches open the same offer; only type 1 also sends the ongoing-click tracking
            // event with the offer id.
            if (mMissionType == 1) {
                String offerId = String.valueOf(data.oriId);
                SensorsTracker.trackEventWithLong("mine_ongoing_offer_click", "offer_id", data.oriId);
                checkOfferRedDot(webLink, data, offerId);
            } else {
                String offerId = String.valueOf(data.oriId);
                checkOfferRedDot(webLink, data, offerId);
            }
            // Logged as soon as the tap is handled, even when navigation is still waiting for
            // loadBaseInfo.
            DisplayUtils.logEvent("offer_click", 1);
        });
    }

    private void checkOfferRedDot(String webLink, CultureData data, String offerId) {
        // With redDot 1, navigation waits for loadBaseInfo on this offer and happens whatever the
        // result is; otherwise it opens at once.
        if (data.redDot == 1) {
            mViewModel.loadBaseInfo(data.oriId).observe(this, result -> {
                gotoOfferWallDetail(webLink, data, offerId);
            });
        } else {
            gotoOfferWallDetail(webLink, data, offerId);
        }
    }

    private void gotoOfferWallDetail(String webLink, CultureData data, String offerId) {
        // A null item gives an empty type, which takes the web offerwall branch.
        String offerType = (data != null) ? data.offerType : "";
        // Four offer types, matched without regard to case, open OfferWallRouteActivity with the
        // item; every other type opens the offerwall web link with the offer id as a query.
        if ("CPL".equalsIgnoreCase(offerType) || "click_farming".equalsIgnoreCase(offerType) || "click_farming_self_day2_retention".equalsIgnoreCase(offerType) || "attraction".equalsIgnoreCase(offerType)) {
            Intent intent = new Intent();
            long offerWallId = 0;
            // If parsing fails, the id stays 0 and the activity is still launched.
            try {
                offerWallId = Long.parseLong(offerId);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            intent.putExtra("extra_offer_wall_id", offerWallId);
            intent.putExtra("extra_web_page_item_data", data);
            intent.putExtra("extra_offer_wall_position", "mine_onging");
            lazyLaunchActivity(intent, OfferWallRouteActivity.class);
        } else {
            OfferwallManager.getInstance().setWebLink(webLink);
            OfferwallManager.getInstance().setTitle(getString(R.string.pu));
            Map<String, String> queryMap = new HashMap<>();
            // "showmodalid" carries the offer id and "from" marks the entry point.
            queryMap.put("showmodalid", offerId);
            queryMap.put("from", "xu_tab");
            Intent intent = OfferwallManager.getInstance().createIntentWithData(getActivity(), queryMap, data);
            // createIntentWithData can return null, and then nothing is opened.
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void initLatestView() {
        // The sort toggles start hidden and disabled; onResponseSuccess shows them only for type 1
        // when the list is not empty.
        showLatestView(false);
        // Selects "update_ts" and fetches again. The chosen toggle gets the qx color and k8
        // background, the other gets t_ and l2. The click is tracked on both paths, including when
        // the tap is ignored.
        mBinding.emptyText.setOnClickListener(view -> {
            if (isNotClickable()){
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            mSort = "update_ts";
            onRefresh();
            mBinding.emptyText.setTextColor(getResources().getColor(R.color.qx));
            mBinding.emptyText.setBackground(getResources().getDrawable(R.drawable.k8));
            mBinding.titleText.setTextColor(getResources().getColor(R.color.t_));
            mBinding.titleText.setBackground(getResources().getDrawable(R.drawable.l2));
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // The same as the other toggle, with "take_time" as the sort key and the styles swapped.
        mBinding.titleText.setOnClickListener(view -> {
            if (isNotClickable()){
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            mSort = "take_time";
            onRefresh();
            mBinding.titleText.setTextColor(getResources().getColor(R.color.qx));
            mBinding.titleText.setBackground(getResources().getDrawable(R.drawable.k8));
            mBinding.emptyText.setTextColor(getResources().getColor(R.color.t_));
            mBinding.emptyText.setBackground(getResources().getDrawable(R.drawable.l2));
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * Runs on each resume and sends one show event per mission type; an unknown type sends an
     * empty event name.
     */
    private void reportNew() {
        if (mMissionType == 3) {
            SensorsTracker.trackEvent("mine_coimpleted_show");
        } else if (mMissionType == 2) {
            SensorsTracker.trackEvent("mine_expired_show");
        } else if (mMissionType == 1) {
            SensorsTracker.trackEvent("mine_ongoing_show");
        } else {
            SensorsTracker.trackEvent("");
        }
    }

    private void showLatestView(boolean isShow) {
        if (isShow) {
            mBinding.divider.setVisibility(View.VISIBLE);
            mBinding.container.setVisibility(View.VISIBLE);
            mBinding.emptyText.setEnabled(true);
            mBinding.titleText.setEnabled(true);
        } else {
            mBinding.emptyText.setEnabled(false);
            mBinding.titleText.setEnabled(false);
            mBinding.divider.setVisibility(View.GONE);
            mBinding.container.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the list and shows the spinner in the footer; it does nothing if the adapter has not
     * been created yet.
     */
    private void showAdapterLoading() {
        if (ObjectUtils.isEmpty(mAdapter)) {
            return;
        }
        mAdapter.updateMissions(null);
        mAdapter.removeFooterView(mErrorView);
        try {
            mIvError.setVisibility(View.GONE);
            mTvError.setVisibility(View.GONE);

            mIvErrorLoading.setVisibility(View.VISIBLE);
            // A fresh spinner drawable is set each time and started only if it is Animatable and
            // not already running.
            mIvErrorLoading.setImageDrawable(new SpinnerDrawable());
            Drawable drawable = mIvErrorLoading.getDrawable();
            if (drawable instanceof Animatable) {
                if (!((Animatable) drawable).isRunning()) {
                    ((Animatable) drawable).start();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        mAdapter.setFooterView(mErrorView, 0);
    }

    /**
     * Type 1 is an empty result with no retry; type 2 is a failure whose message depends on code.
     * Code -3 has its own text, and any other code is formatted into the k6 string, so 500 gives
     * k6 with 500.
     */
    private void showAdapterEmpty(int type, int code) {
        if (ObjectUtils.isEmpty(mAdapter)) {
            return;
        }
        mAdapter.updateMissions(null);
        mAdapter.removeFooterView(mErrorView);
        try {
            if (type == 1) {
                mIvError.setImageResource(R.mipmap.ck);
                mTvError.setText(getResources().getString(R.string.k4));
            }
            if (type == 2) {
                mIvError.setImageResource(R.mipmap.cm);
                if (code == -3) {
                    mTvError.setText(getResources().getString(R.string.k5));
                } else {
                    mTvError.setText(getResources().getString(R.string.k6, code));
                }
            }
            mIvError.setVisibility(View.VISIBLE);
            mTvError.setVisibility(View.VISIBLE);
            mIvErrorLoading.setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        mAdapter.setFooterView(mErrorView, 0);
        if (type == 1) {
            return;
        }

        if (mIvError == null) {
            return;
        }
        // Retry: ends any refresh, turns off pull-to-refresh until the next response re-enables
        // it, fetches again and swaps the error image for the spinner.
        mIvError.setOnClickListener(v -> {
            try {
                mBinding.refreshLayout.finishRefresh();
                mBinding.refreshLayout.setEnableRefresh(false);
                mViewModel.fetchOffers(mMissionType, mSort);

                mIvError.setVisibility(View.GONE);
                mTvError.setVisibility(View.GONE);
                mIvErrorLoading.setVisibility(View.VISIBLE);
                mIvErrorLoading.setImageDrawable(new SpinnerDrawable());

                Drawable drawable = mIvErrorLoading.getDrawable();
                if (drawable instanceof Animatable) {
                    if (!((Animatable) drawable).isRunning()) {
                        ((Animatable) drawable).start();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        reportNew();
        // Every resume refetches with the current sort, so returning to the screen refreshes the
        // list.
        mViewModel.fetchOffers(mMissionType, mSort);
    }

    /**
     * Called before any response is handled. It hides and stops the spinner, shows the error image
     * and text only on failure, then turns pull-to-refresh back on.
     */
    private void finishRefresh(boolean isSuccess) {
        try {
            mIvErrorLoading.setVisibility(View.GONE);
            if (!isSuccess) {
                mIvError.setVisibility(View.VISIBLE);
                mTvError.setVisibility(View.VISIBLE);
            }

            Drawable drawable = mIvErrorLoading.getDrawable();
            if (drawable instanceof Animatable) {
                if (((Animatable) drawable).isRunning()) {
                    ((Animatable) drawable).stop();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        mBinding.refreshLayout.setEnableRefresh(true);
        mBinding.refreshLayout.finishRefresh();
    }

    @Override
    public void onRefresh() {
        // Used by the sort toggles, with mSort already updated.
        mViewModel.fetchOffers(mMissionType, mSort);
    }

    /**
     * If a run is still active, this call's offers are skipped, not queued. The steps run in order
     * on AsyncRunner, and the task clears its own disposable when done or on error so the next
     * response can start a new run.
     */
    private void handleBgData(List<CultureData> offers) {
        if (null != mRunningDisposable && !mRunningDisposable.isDisposed()){
            return;
        }
        mRunningDisposable = AsyncRunner.runAsync(new ResultCallback() {
            @Override
            public void execute() {
                removeRewardId(offers);
                handleUserPkg(offers);
                removeRewardGameId(offers);
                removeShortcutId(offers);
                clearRunningDisposable();
            }

            @Override
            public void onError(Throwable e) {
                clearRunningDisposable();
            }
        });
    }

    /**
     * Ongoing offers add their packages to the stored map; every other type removes them.
     */
    private void handleUserPkg(List<CultureData> offers){
        if (mMissionType == 1){
            addUserPkg(offers);
        }else {
            removeUserPkg(offers);
        }
    }

    /**
     * Reads the JSON map of package name to offer id from "sp_user_package". For each offer with a
     * package and a non-zero oriId, it removes the package key from the map and "sp_app_" plus the
     * package from "tap_app_pkg", then writes the map back. Removal goes by package key only, so
     * {"a.b":7} loses "a.b" even for an offer with oriId 9.
     */
    private void removeUserPkg(List<CultureData> offers){
        if (ObjectUtils.isEmpty(offers)){
            return;
        }
        String cache = PrefsStore.tapAppPrefs().getString("sp_user_package");
        if (TextUtils.isEmpty(cache)){
            return;
        }
        Type type = new TypeToken<Map<String, Long>>() {
        }.getType();
        Map<String, Long> pkgMap = new Gson().fromJson(cache, type);
        if (ObjectUtils.isEmpty(pkgMap)){
            return;
        }
        SharedPreferences.Editor editor = AppContext.getApplication().getSharedPreferences("tap_app_pkg", Context.MODE_PRIVATE).edit();

        for (CultureData cultureData : offers){
            if (!TextUtils.isEmpty(cultureData.packageName) && cultureData.oriId != 0){
                pkgMap.remove(cultureData.packageName);
                try {
                    editor.remove("sp_app_" + cultureData.packageName);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        editor.apply();
        String value = new Gson().toJson(pkgMap);
        PrefsStore.tapAppPrefs().put("sp_user_package", value);
    }

    /**
     * Adds package-to-oriId pairs for offers with a package and a non-zero id. Packages already
     * stored keep their first id: cache {"a.b":7} with offers a.b/9 and c.d/4 becomes
     * {"a.b":7,"c.d":4}. An empty cache or an empty parsed map starts a new map.
     */
    private void addUserPkg(List<CultureData> offers) {
        if (ObjectUtils.isEmpty(offers)){
            return;
        }
        String cache = PrefsStore.tapAppPrefs().getString("sp_user_package");
        if (TextUtils.isEmpty(cache)){
            Map<String, Long> mPkgMap = new HashMap<>();
            for (CultureData data : offers) {
                if (!TextUtils.isEmpty(data.packageName) && data.oriId != 0) {
                    mPkgMap.put(data.packageName, data.oriId);
                }
            }
            String value = new Gson().toJson(mPkgMap);
            PrefsStore.tapAppPrefs().put("sp_user_package", value);
            return;
        }
        Type type = new TypeToken<Map<String, Long>>() {
        }.getType();
        Map<String, Long> pkgMap = new Gson().fromJson(cache, type);
        if (ObjectUtils.isEmpty(pkgMap)){
            Map<String, Long> mPkgMap = new HashMap<>();
            for (CultureData data : offers) {
                if (!TextUtils.isEmpty(data.packageName) && data.oriId != 0) {
                    mPkgMap.put(data.packageName, data.oriId);
                }
            }
            String value = new Gson().toJson(mPkgMap);
            PrefsStore.tapAppPrefs().put("sp_user_package", value);
            return;
        }
        for (CultureData data : offers) {
            if (!TextUtils.isEmpty(data.packageName) && data.oriId != 0) {
                if (!pkgMap.containsKey(data.packageName)){
                    pkgMap.put(data.packageName, data.oriId);
                }
            }
        }
        String value = new Gson().toJson(pkgMap);
        PrefsStore.tapAppPrefs().put("sp_user_package", value);
    }

    /**
     * For non-ongoing types, removes each offer's id, as a string, from the stored shortcut id set
     * and saves the set again.
     */
    private void removeShortcutId(List<CultureData> offers){
        if (mMissionType == 1){
            return;
        }
        if (ObjectUtils.isEmpty(offers)){
            return;
        }
        String shortcutStr = PrefsStore.offerDetailShortcutPrefs().getString("sp_user_shortcut_offers");
        Set<String> offerIdSet = DisplayUtils.stringToSet(shortcutStr);
        if (ObjectUtils.isEmpty(offerIdSet)){
            return;
        }

        for (CultureData data : offers) {
            offerIdSet.remove(String.valueOf(data.oriId));
        }
        String value = DisplayUtils.setToString(offerIdSet);
        PrefsStore.offerDetailShortcutPrefs().put("sp_user_shortcut_offers", value);
    }

    /**
     * For non-ongoing types, removes "sp_offer_reward_id_" plus oriId from "tap_offer_detail";
     * oriId 42 gives "sp_offer_reward_id_42".
     */
    private void removeRewardId(List<CultureData> offers) {
        if (mMissionType == 1){
            return;
        }
        if (ObjectUtils.isEmpty(offers)){
            return;
        }
        SharedPreferences.Editor editor = AppContext.getApplication().getSharedPreferences("tap_offer_detail", Context.MODE_PRIVATE).edit();
        for (CultureData data : offers) {
            editor.remove("sp_offer_reward_id_" + data.oriId);
        }
        editor.apply();
    }

    /**
     * For non-ongoing types, removes "sp_offer_game_reward_id" plus oriId from
     * "tap_offer_detail_game"; the key has no separator, so oriId 42 gives
     * "sp_offer_game_reward_id42".
     */
    private void removeRewardGameId(List<CultureData> offers) {
        if (mMissionType == 1){
            return;
        }
        if (ObjectUtils.isEmpty(offers)){
            return;
        }
        SharedPreferences.Editor editor = AppContext.getApplication().getSharedPreferences("tap_offer_detail_game", Context.MODE_PRIVATE).edit();
        for (CultureData data : offers) {
            editor.remove("sp_offer_game_reward_id" + data.oriId);
        }
        editor.apply();
    }

    @Override
    public void onResponseSuccess(int flag, Object response) {
        finishRefresh(true);
        // Only flag 0 is handled; any other flag just ends the refresh.
        if (flag == 0) {
            CultureResponse integralOfferwall = (CultureResponse) response;
            if (ObjectUtils.isNotEmpty(integralOfferwall) && ObjectUtils.isNotEmpty(integralOfferwall.offerInfos)) {
                if (ObjectUtils.isNotEmpty(mAdapter)) {
                    mAdapter.removeFooterView(mErrorView);
                    mAdapter.updateMissions(integralOfferwall.offerInfos);
                }
                // The sort toggles appear only for ongoing missions.
                showLatestView(mMissionType == 1);
                // FlagValue(false) is posted when the list has items and FlagValue(true) when it
                // is empty.
                EventBus.getDefault().post(new FlagValue(false));
                handleBgData(integralOfferwall.offerInfos);
            } else {
                showAdapterEmpty(1, 0);
                showLatestView(false);
                EventBus.getDefault().post(new FlagValue(true));
            }
        }
    }

    @Override
    public void onResponseFailure(int flag, Object object) {
        finishRefresh(false);
        // A non-empty failure object is cast to an int error code; without one the code is 0,
        // which shows the k6 message with 0.
        showAdapterEmpty(2, ObjectUtils.isNotEmpty(object) ? (int) object : 0);
        if (mMissionType == 1){
            SensorsTracker.trackEvent("mine_ongoing_network_error");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Stops the adapter's countdowns and cancels any background preference work;
            // exceptions are caught, so teardown goes on.
            mAdapter.stopCountdowns();
            clearRunningDisposable();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Disposes and clears the task; it is also called from inside the task itself when it
     * finishes.
     */
    private void clearRunningDisposable(){
        if (null != mRunningDisposable){
            mRunningDisposable.dispose();
            mRunningDisposable = null;
        }
    }
}
