/*
 * Drives the personal tab screen. onInitData reads the link-type argument into mFragmentName,
 * fills the header from stored user data, sets up the offer banner, stops the app bar from being
 * dragged, and attaches three MissionFragment pages to the tabs. onInitObservable then wires tab
 * styling and the click handlers. Each click handler first checks isNotClickable, and account
 * actions also go through isMustLogin, which sends users without a token to LoginActivity. Live
 * data arrives through event-bus subscribers (login state, account details, banner flag) and
 * through the view model's ResponseCallback, which fills the banner. The invite-code dialog and a
 * keyboard-height observer are created and released together, sharing mInputDialogFragment and
 * mSoftKeyBoardHelper.
 */
package tap.coin.make.money.online.take.surveys.ui.main.personal;

import adapter.TabFragmentAdapter;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import banner.BannerAdapter2;

import app.base.AppContext;
import app.base.AppLog;
import app.base.BaseFragment;

import app.core.AppConfig;
import app.core.AppConstants;
import app.core.KeyboardHeightObserver;
import app.core.PrefsStore;
import app.core.SensorsTracker;

import app.databinding.FragmentPersonalBinding;

import app.dialogs.InputDialogFragment;

import app.model.BooleanValue;
import app.model.FlagValue;
import app.model.UserAccountEvent;

import app.network.api.ResponseCallback;

import app.offerwall.OfferwallManager;

import app.ui.ToastHelper;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.safedk.android.utils.Logger;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.util.BannerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tap.coin.make.money.online.take.surveys.model.reponse.CultureResponse;
import tap.coin.make.money.online.take.surveys.ui.connect.ConnectActivity;
import tap.coin.make.money.online.take.surveys.ui.information.PersonalInformationActivity;
import tap.coin.make.money.online.take.surveys.ui.kocapply.KocApplyActivity;
import tap.coin.make.money.online.take.surveys.ui.kocsuccess.KocApplySuccessActivity;
import tap.coin.make.money.online.take.surveys.ui.login.LoginActivity;
import tap.coin.make.money.online.take.surveys.ui.main.personal.mission.MissionFragment;
import tap.coin.make.money.online.take.surveys.ui.offerwalldetail.OfferWallRouteActivity;
import tap.coin.make.money.online.take.surveys.ui.setting.SettingActivity;
import tap.coin.make.money.online.take.surveys.ui.web.WebActivity;
import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;
import tap.coin.make.money.online.take.surveys.view.popup.InviteCodePopup;
import tap.coin.make.money.online.take.surveys.view.popup.TalentPopup;
import tap.play.game.earn.rewards.R;

/**
 * Implements ResponseCallback so the view model, given this fragment in onInitData, can hand
 * results back; only result code 1, carrying banner offers, is acted on.
 */
public class PersonalFragment extends BaseFragment<FragmentPersonalBinding, PersonalViewModel> implements ResponseCallback {

    /**
     * Location label sent with the tab_show and cashout_click tracking events; it defaults to
     * "mine" and is replaced by a non-empty "extra_link_type" argument.
     */
    private String mFragmentName = "mine";
    private TabLayout.OnTabSelectedListener mListener;
    /**
     * Child pages for the tab adapter; rebuilt on each onInitData and cleared and nulled in
     * onDestroy.
     */
    private List<Fragment> mFragments;
    /**
     * Keyboard observer that exists only while the invite-code dialog is up; created by
     * initKeyboardListener and released by clearKeyboardListener.
     */
    private KeyboardHeightObserver mSoftKeyBoardHelper;
    /**
     * The invite-code dialog currently shown, or null; at most one exists because
     * showInputDialogFragment dismisses any earlier one first.
     */
    private InputDialogFragment mInputDialogFragment;
    /**
     * Set once a false FlagValue hides the banner; from then on onShowPersonBannerEvent ignores
     * every event for this instance.
     */
    private boolean isMissionShow;

    /**
     * Stores fragmentName under "extra_link_type" in the arguments, so it survives fragment
     * re-creation and is read back in onInitData.
     */
    public static PersonalFragment newInstance(String fragmentName) {
        PersonalFragment fragment = new PersonalFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_link_type", fragmentName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bf;
    }

    @Override
    public int getVariableId() {
        return 1;
    }

    @Override
    public void onInitData() {
        super.onInitData();
        // A missing bundle, a missing key or an empty value all keep the default label.
        Bundle arguments = getArguments();
        if (arguments != null) {
            String fragmentName = arguments.getString("extra_link_type");
            if (!TextUtils.isEmpty(fragmentName)) {
                mFragmentName = fragmentName;
            }
        }
        // Registers this fragment to receive onResponseSuccess and onResponseFailure from the view
        // model.
        mViewModel.setCallback(this);
        // Passing true means the header shown depends only on whether a user token is stored.
        showUserData(true);
        initBannerView();
        forbidAppBarScroll();
        // The list is reused and emptied when onInitData runs again, so pages from an earlier run
        // are not kept.
        if (mFragments == null) {
            mFragments = new ArrayList<>();
        } else {
            mFragments.clear();
        }
        // Three pages created with arguments 1, 2 and 3, lined up by index with the three titles
        // below and with the tab positions 0, 1 and 2 that reportNew tracks.
        mFragments.add(MissionFragment.newInstance(1));
        mFragments.add(MissionFragment.newInstance(2));
        mFragments.add(MissionFragment.newInstance(3));
        String[] titles = new String[]{getString(R.string.o8), getString(R.string.o6), getString(R.string.o4)};
        TabFragmentAdapter pageAdapter = new TabFragmentAdapter(getChildFragmentManager(), mFragments, titles);
        mBinding.t.setAdapter(pageAdapter);
        // Keeps every page alive off screen by setting the limit to the adapter's page count.
        mBinding.t.setOffscreenPageLimit(pageAdapter.getCount());
        mBinding.n.setupWithViewPager(mBinding.t);
        // Selection callbacks fire only on a change, so the first tab, selected from the start,
        // gets its selected style here directly.
        changeTabAttr(mBinding.n.getTabAt(0), true);
        mBinding.h.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(AppContext.getApplication(), R.color.uu)));
    }

    @Override
    public void onInitObservable() {
        super.onInitObservable();
        // Gives the newly selected tab the selected style and resets the old one; styling and
        // reporting errors are caught so the tab tracking call after them still runs.
        mListener = new TabLayout.OnTabSelectedListener() {
            @Override
            @SensorsDataInstrumented
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    reportNew(tab);
                    changeTabAttr(tab, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                try {
                    changeTabAttr(tab, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mBinding.n.addOnTabSelectedListener(mListener);
        // mBinding.d, mBinding.r and mBinding.c all open the personal information page through
        // gotoPersonPage.
        mBinding.d.setOnClickListener(v -> {
            gotoPersonPage();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mBinding.r.setOnClickListener(v -> {
            gotoPersonPage();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mBinding.c.setOnClickListener(v -> {
            gotoPersonPage();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mBinding.s.setOnClickListener(v -> {
            // While clicks are blocked the tap is still reported to tracking before returning;
            // every handler below follows the same pattern.
            if (isNotClickable()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            SensorsTracker.trackEventWithString("cashout_click",
                    "location", mFragmentName);
            // With no token, isMustLogin has already opened LoginActivity with source
            // "withdraw_mine", so the handler only reports the tap and stops.
            if (isMustLogin("withdraw_mine")) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Opens the withdraw web page with the withdraw link type and "cashout" as the
            // reward-video position.
            Intent intent = new Intent();
            intent.putExtra("extra_web_page_link", DisplayUtils.getWithdrawUrl());
            intent.putExtra("extra_link_type", AppConstants.linkTypeWithdraw);
            intent.putExtra("extra_reward_video_position", "cashout");
            lazyLaunchActivity(intent, WebActivity.class);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mBinding.f.setOnClickListener(v -> {
            if (isNotClickable()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            lazyLaunchActivity(ConnectActivity.class);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mBinding.i.setOnClickListener(v -> {
            if (isNotClickable()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            SensorsTracker.trackEvent("mine_settings_click");
            lazyLaunchActivity(SettingActivity.class);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mBinding.e.setOnClickListener(v -> {
            if (isNotClickable()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Copies whatever mBinding.p shows; showUserData and onUserAccountEvent disable
            // mBinding.e whenever mBinding.p holds the placeholder text, so only a received invite
            // code can be copied.
            DisplayUtils.copyText(mBinding.p.getText().toString());
            DisplayUtils.logEvent("share_code_copy", 1);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mBinding.g.setOnClickListener(v -> {
            if (isNotClickable()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            SensorsTracker.trackEvent("mine_entercode_click");
            if (isMustLogin("invite_code")) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // If emptyDataValue differs from emptyDataLabel it is used as already known: empty
            // opens the input dialog, anything else shows InviteCodePopup. If they match, the
            // value is fetched from the view model first.
            if (!AppConstants.emptyDataLabel.equalsIgnoreCase(AppConstants.emptyDataValue)) {
                if (TextUtils.isEmpty(AppConstants.emptyDataValue)) {
                    showInputDialogFragment();
                } else {
                    new InviteCodePopup(getContext()).showPopupWindow();
                }
            } else {
                // A fetched value equal to emptyDataLabel shows the R.string.qh toast; an empty
                // one opens the dialog; any other is stored in emptyDataValue, so later clicks
                // skip the fetch, and shows the popup.
                mViewModel.fetchUserName(value -> {
                    if (AppConstants.emptyDataLabel.equalsIgnoreCase(value)) {
                        ToastHelper.showResToast(R.string.qh);
                        return;
                    }
                    if (TextUtils.isEmpty(value)) {
                        showInputDialogFragment();
                    } else {
                        AppConstants.emptyDataValue = value;
                        new InviteCodePopup(getContext()).showPopupWindow();
                    }
                });
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mBinding.k.setOnClickListener(v -> {
            if (isNotClickable()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (isMustLogin("user_talent")) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // true marks a user tap, so a failed invite check shows a toast; the automatic call
            // from onUserAccountEvent passes false and stays silent.
            showTalentPop(true);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Sends one tracking event for tab position 0, 1 or 2; any other position sends nothing.
     */
    private void reportNew(TabLayout.Tab tab) {
        if (tab == null) return;
        int position = tab.getPosition();
        if (position == 0) {
            SensorsTracker.trackEvent("mine_ongoing_tab_click");
        }
        if (position == 1) {
            SensorsTracker.trackEvent("mine_expired_tab_click");
        }
        if (position == 2) {
            SensorsTracker.trackEvent("mine_coimpleted_tab_click");
        }
    }

    /**
     * Inflates the custom tab layout on first use and reuses it afterwards; the text is looked up
     * by android.R.id.text1. Selected tabs get colour s9 with a fill-and-stroke paint, which
     * together with the 1.1 stroke width thickens the glyphs; unselected tabs get colour qo with a
     * plain fill.
     */
    private void changeTabAttr(TabLayout.Tab tab, boolean isAdd) {
        if (tab == null) return;
        if (tab.getCustomView() == null) {
            tab.setCustomView(R.layout.cz);
        }
        TextView textView = tab.getCustomView().findViewById(android.R.id.text1);
        if (isAdd) {
            textView.setTextColor(getResources().getColor(R.color.s9));
            textView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        } else {
            textView.setTextColor(getResources().getColor(R.color.qo));
            textView.getPaint().setStyle(Paint.Style.FILL);
        }
        textView.getPaint().setStrokeWidth(1.1f);
        // Paint style and stroke changes are not drawn until the view redraws, hence the
        // invalidate.
        textView.invalidate();
    }

    @Override
    public void onResponseSuccess(int errorCode, Object data) {
        // Only code 1 is handled. A response that fails either ObjectUtils check hides and stops
        // mBinding.b.
        switch (errorCode) {
            case 1:
                // The cast relies on code 1 always carrying a CultureResponse.
                CultureResponse response = (CultureResponse) data;
                if (ObjectUtils.isNotEmpty(response) && ObjectUtils.isNotEmpty(response.offerInfos)) {
                    try {
                        mBinding.b.setDatas(response.offerInfos);
                        mBinding.b.setVisibility(View.VISIBLE);
                        mBinding.b.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mBinding.b.setVisibility(View.GONE);
                    mBinding.b.stop();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponseFailure(int errorCode, Object data) {

    }

    private void initBannerView() {
        try {
            // Turns off nested scrolling on the banner pager's inner RecyclerView; the instanceof
            // check and the catch cover the case where that child is not a RecyclerView or is
            // missing.
            if (mBinding.b.getViewPager2().getChildAt(0) instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) mBinding.b.getViewPager2().getChildAt(0);
                recyclerView.setNestedScrollingEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter starts with no data; onResponseSuccess supplies the offers later through
        // setDatas.
        BannerAdapter2 adapter = new BannerAdapter2(null, Glide.with(this));
        // Indicator sizes are converted from dp to pixels: 6 by 6 dp marks, 5 dp apart, with a 3
        // dp corner radius.
        mBinding.b.setAdapter(adapter).setIndicator(new RectangleIndicator(getContext()))
                .addBannerLifecycleObserver(this).setIndicatorWidth(BannerUtils.dp2px(6), BannerUtils.dp2px(6))
                .setIndicatorHeight(BannerUtils.dp2px(6)).setIndicatorSpace(BannerUtils.dp2px(5))
                .setIndicatorRadius(BannerUtils.dp2px(3)).setBannerGalleryEffect(0, 0, 1.0f)
                .setOnBannerListener((data, position) -> {
                    if (isNotClickable()) return;
                    String linkUrl = AppConfig.getInstance().getOfferWallLinkUrl();
                    // A click does nothing unless the offer wall link is non-empty and
                    // AppConstants.offerwallInitialized is set. The item is then cast to
                    // CultureResponse.CultureData, so the adapter must hold only that type.
                    if (!TextUtils.isEmpty(linkUrl) && AppConstants.offerwallInitialized) {
                        CultureResponse.CultureData cultureData = (CultureResponse.CultureData) data;
                        gotoOfferWallDetail(linkUrl, cultureData, String.valueOf(cultureData.oriId));
                        DisplayUtils.logEvent("offer_click", 1);
                    }
                });
    }

    private void gotoOfferWallDetail(String pageLink, CultureResponse.CultureData pageData, String offerId) {
        // A null item yields an empty type, which falls through to the generic offer-wall branch.
        String offerType = pageData != null ? pageData.offerType : "";
        // These offer types open the offer route page directly
        if ("CPL".equalsIgnoreCase(offerType)
                || "click_farming".equalsIgnoreCase(offerType)
                || "click_farming_self_day2_retention".equalsIgnoreCase(offerType)
                || "attraction".equalsIgnoreCase(offerType)) {
            Intent intent = new Intent();
            long wallId = 0;
            try {
                // An offerId that does not parse leaves wallId at 0; for example "42" gives 42 and
                // "abc" gives 0.
                wallId = Long.parseLong(offerId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            intent.putExtra("extra_offer_wall_id", wallId);
            intent.putExtra("extra_web_page_item_data", pageData);
            intent.putExtra("extra_offer_wall_position", "recommend");
            lazyLaunchActivity(intent, OfferWallRouteActivity.class);
        } else {
            // Other types go through the OfferwallManager singleton: the link and title are set on
            // it before the intent is created, and the offer id travels as "showmodalid" with
            // "from" set to "xu_tab".
            OfferwallManager.getInstance().setWebLink(pageLink);
            OfferwallManager.getInstance().setTitle(getString(R.string.pu));
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("showmodalid", offerId);
            paramsMap.put("from", "xu_tab");
            startActivitySafely(this, OfferwallManager.getInstance().createIntentWithData(getActivity(), paramsMap, pageData));
        }
    }

    private void gotoPersonPage() {
        if (isNotClickable()) return;
        SensorsTracker.trackEvent("mine_info_click");
        if (isMustLogin("person_info")) return;
        lazyLaunchActivity(PersonalInformationActivity.class);
    }

    /**
     * Returns true, after opening LoginActivity without the skip option and with accountSource as
     * "extra_account_source", when no user token is stored; callers must stop on true.
     */
    private boolean isMustLogin(String accountSource) {
        if (TextUtils.isEmpty(AppConfig.getInstance().getUserToken())) {
            Intent intent = new Intent();
            intent.putExtra("extra_show_login_skip", false);
            intent.putExtra("extra_account_source", accountSource);
            lazyLaunchActivity(intent, LoginActivity.class);
            return true;
        }
        return false;
    }

    /**
     * Sets the drag callback at once if mBinding.a is already laid out; otherwise it waits for the
     * first global layout, and the listener removes itself so the callback is set only once.
     */
    private void forbidAppBarScroll() {
        boolean isLaid = ViewCompat.isLaidOut(mBinding.a);
        if (AppLog.isDebug()) {
            AppLog.debug("behavior: " + isLaid);
        }
        if (isLaid) {
            setAppBarDragCallback();
        } else {
            mBinding.a.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mBinding.a.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    setAppBarDragCallback();
                }
            });
        }
    }

    private void setAppBarDragCallback() {
        // The casts require mBinding.a to have CoordinatorLayout params with an
        // AppBarLayout.Behavior; a null behavior leaves dragging as it is. canDrag returning false
        // stops the app bar from being dragged directly by touch.
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) mBinding.a.getLayoutParams()).getBehavior();
        if (behavior == null) {
            return;
        }
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports tab_show with the location label on every resume, not just the first.
        SensorsTracker.trackEventWithString("tab_show",
                "location", mFragmentName);
        showInviteImg();
    }

    @Override
    public void onDestroy() {
        // Removes the tab listener, empties and drops the page list and detaches the keyboard
        // observer; a failure removing the listener is swallowed so the rest of the cleanup still
        // runs.
        super.onDestroy();
        try {
            mBinding.n.removeOnTabSelectedListener(mListener);
        } catch (Exception e) {
        }
        mListener = null;
        if (mFragments != null) {
            mFragments.clear();
            mFragments = null;
        }
        clearKeyboardListener();
    }

    /**
     * Refreshes the header on the main thread when a login state event arrives; event.enabled
     * false shows the logged-out state even if a token is still stored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(BooleanValue event) {
        if (ObjectUtils.isEmpty(event)) return;
        showUserData(event.enabled);
    }

    private void showInviteImg() {
    }

    /**
     * The logged-out branch resets avatar, name, invite code text and talent icon to placeholders,
     * hides mBinding.l, disables copying and sets AppConstants.launchCount to 0, which
     * showTalentPop later passes to TalentPopup. The logged-in branch sets only name and avatar
     * from stored prefs; balance, level and invite code come from onUserAccountEvent.
     */
    private void showUserData(boolean isLogin) {
        // 用户名+头像+邀请码
        if (TextUtils.isEmpty(AppConfig.getInstance().getUserToken()) || !isLogin) {
            mBinding.j.setImageResource(R.mipmap.as);
            mBinding.r.setText(getString(R.string.kb));
            mBinding.m.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(AppContext.getApplication(), R.color.ss)));
            mBinding.m.setVisibility(View.VISIBLE);
            mBinding.k.setImageResource(R.mipmap.dr);
            mBinding.l.setVisibility(View.GONE);
            mBinding.p.setText(getString(R.string.kb));
            mBinding.e.setClickable(false);
            mBinding.e.setEnabled(false);
            AppConstants.launchCount = 0;
        } else {
            mBinding.r.setText(PrefsStore.rewardsKolPrefs().getString("sp_user_nick_name"));
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.as)
                    .circleCrop();
            // Loads the stored avatar link cropped to a circle, showing the default avatar while
            // it loads.
            Glide.with(this).load(PrefsStore.rewardsKolPrefs().getString("sp_user_icon_link"))
                    .apply(options).into(mBinding.j);
        }
    }

    /**
     * Applies balance, cash value, talent level and invite code from an account update, each part
     * guarded so it runs only when its view is present.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserAccountEvent(UserAccountEvent event) {
        if (ObjectUtils.isEmpty(event)) return;
        if (ObjectUtils.isNotEmpty(mBinding.o)) {
            // A balance that is neither empty nor "-" is animated from previousBalance; those two
            // values are set as plain text.
            if (!TextUtils.isEmpty(event.balance) && !"-".equalsIgnoreCase(event.balance)) {
                mBinding.o.animateNumberWithOptions(event.balance, 500, true, event.previousBalance, 0);
            } else {
                mBinding.o.setText(event.balance);
            }
        }
        if (ObjectUtils.isNotEmpty(mBinding.q)) {
            // The cash value gets a leading "≈ ", so "1.50" is shown as "≈ 1.50".
            mBinding.q.setText(String.format("≈ %s", event.cashValue));
        }
        // talentHidden hides both talent views whatever the level. Otherwise levels 0 and 2 use
        // icon dr, level 2 also shows mBinding.l and may open the talent popup by itself, and any
        // other level uses icon ds.
        if (AppConstants.talentHidden) {
            mBinding.k.setVisibility(View.GONE);
            mBinding.l.setVisibility(View.GONE);
        } else {
            if (event.level == 0) {
                mBinding.k.setImageResource(R.mipmap.dr);
                mBinding.l.setVisibility(View.GONE);
            } else if (event.level == 2) {
                mBinding.k.setImageResource(R.mipmap.dr);
                mBinding.l.setVisibility(View.VISIBLE);
                // showTalentPop clears autoShowTalentPop once the popup is actually shown, so
                // repeated account updates do not reopen it until the flag is set again.
                if (AppConstants.autoShowTalentPop) {
                    showTalentPop(false);
                }
            } else {
                mBinding.k.setImageResource(R.mipmap.ds);
                mBinding.l.setVisibility(View.GONE);
            }
            mBinding.k.setVisibility(View.VISIBLE);
        }
        // Levels 0 and 2 use tint ss, the same tint as the logged-out state; every other level
        // uses vj.
        if (event.level == 0 || event.level == 2) {
            mBinding.m.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(AppContext.getApplication(), R.color.ss)));
        } else {
            mBinding.m.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(AppContext.getApplication(), R.color.vj)));
        }
        mBinding.m.setVisibility(View.VISIBLE);
        // Copying is enabled only while a real invite code is shown; an empty code restores the
        // placeholder and disables mBinding.e.
        if (!TextUtils.isEmpty(event.inviteCode)) {
            mBinding.p.setText(event.inviteCode);
            mBinding.e.setClickable(true);
            mBinding.e.setEnabled(true);
        } else {
            mBinding.p.setText(getString(R.string.kb));
            mBinding.e.setClickable(false);
            mBinding.e.setEnabled(false);
        }
    }

    /**
     * A true flag requests banner offers only while the banner is hidden, so repeated true events
     * do not refetch while it is showing; a false flag hides and stops it and sets isMissionShow,
     * which blocks all later events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowPersonBannerEvent(FlagValue event) {
        if (ObjectUtils.isEmpty(event)) return;
        if (isMissionShow) return;
        if (event.flag) {
            if (mBinding.b.getVisibility() == View.GONE) {
                mViewModel.requestOfferwall();
            }
        } else {
            isMissionShow = true;
            mBinding.b.setVisibility(View.GONE);
            mBinding.b.stop();
        }
    }

    /**
     * Detaches and nulls the observer, doing nothing when none exists; errors from detach are
     * caught and logged.
     */
    private void clearKeyboardListener() {
        try {
            if (mSoftKeyBoardHelper != null) {
                mSoftKeyBoardHelper.detach();
                mSoftKeyBoardHelper = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any earlier observer so only one is attached. When the keyboard hides while the
     * dialog exists, the dialog is dismissed if visible and both it and the observer are released,
     * so closing the keyboard closes the dialog.
     */
    private void initKeyboardListener() {
        clearKeyboardListener();
        mSoftKeyBoardHelper = new KeyboardHeightObserver(getActivity());
        mSoftKeyBoardHelper.setListener(new KeyboardHeightObserver.KeyboardHeightListener() {

            @Override
            public void onKeyboardShown(int height) {
            }

            @Override
            public void onKeyboardHidden(int height) {
                if (mInputDialogFragment != null) {
                    if (mInputDialogFragment.isVisible()) {
                        mInputDialogFragment.dismissAllowingStateLoss();
                    }
                    mInputDialogFragment = null;
                    clearKeyboardListener();
                }
            }
        });
    }

    /**
     * Dismisses any earlier dialog first so only one exists; the new one is shown in the child
     * fragment manager.
     */
    private void showInputDialogFragment() {
        if (mInputDialogFragment != null) {
            mInputDialogFragment.dismissAllowingStateLoss();
            mInputDialogFragment = null;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        mInputDialogFragment = new InputDialogFragment(new InputDialogFragment.InputListener() {
            // Response 0 is success: the dialog and observer are released and the code is stored
            // in emptyDataValue, so a later mBinding.g click can go to InviteCodePopup. Any other
            // code calls setConfirmState(true) and chooses a toast: -3, -2 and -4 each have their
            // own message, 1379 shows none, and anything else shows R.string.q3.
            private void handleRedeemResult(String current, Integer response) throws Throwable {
                if (ObjectUtils.isNotEmpty(response) && response == 0) {
                    SensorsTracker.trackEvent("mine_entercode_success");
                    if (mInputDialogFragment != null) {
                        mInputDialogFragment.dismissAllowingStateLoss();
                        mInputDialogFragment = null;
                        clearKeyboardListener();
                    }
                    AppConstants.emptyDataValue = current;
                    DisplayUtils.logEvent("redeem_invite_code", current);
                    ToastHelper.showResToast(R.string.q4);
                } else {
                    SensorsTracker.trackEventWithLong("mine_entercode_failed", "response_code", response.intValue());
                    if (mInputDialogFragment != null) {
                        mInputDialogFragment.setConfirmState(true);
                    }
                    if (response == -3) {
                        ToastHelper.showResToast(R.string.qf);
                    } else if (response == -2) {
                        ToastHelper.showResToast(R.string.q8);
                    } else if (response == -4) {
                        ToastHelper.showResToast(R.string.qc);
                    } else if (response != 1379) {
                        ToastHelper.showResToast(R.string.q3);
                    }
                }
            }

            @Override
            public void onShown() {
            }

            @Override
            public void onCancel() {
                // Hides the soft keyboard on cancel only when it is showing and the fragment still
                // has an activity.
                if (getActivity() != null && KeyboardUtils.isSoftInputVisible(getActivity())) {
                    KeyboardUtils.hideSoftInput(getActivity());
                }
            }

            @Override
            public void onConfirm(String input) {
                // The redeem result comes back through the callback and is handled by
                // handleRedeemResult together with the entered text.
                mViewModel.redeemCode(input, integer -> handleRedeemResult(input, integer));
            }
        });
        mInputDialogFragment.showSafely(fragmentManager, mInputDialogFragment);
        // The observer is attached after the dialog is shown; a failure here is caught, leaving
        // the dialog open without keyboard-driven dismissal.
        try {
            initKeyboardListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A positive launchTimestamp skips the invite check and shows the popup at once. Otherwise
     * checkInviteFriend decides: true shows it, while false or null shows the R.string.qh toast
     * only for a user tap.
     */
    private void showTalentPop(boolean isFromPop) {
        if (AppConstants.launchTimestamp > 0) {
            showTalentPop();
        } else {
            mViewModel.checkInviteFriend(value -> {
                if (ObjectUtils.isNotEmpty(value) && value) {
                    showTalentPop();
                } else if (isFromPop) {
                    ToastHelper.showResToast(R.string.qh);
                }
            });
        }
    }

    /**
     * Clears autoShowTalentPop before showing, so onUserAccountEvent does not reopen the popup,
     * and passes launchCount to it. A chosen level is checked for clickability and login first,
     * then level 1 goes to KocApplySuccessActivity, level 2 to KocApplyActivity and any other to
     * the invite web page.
     */
    private void showTalentPop() {
        AppConstants.autoShowTalentPop = false;
        TalentPopup talentPopup = new TalentPopup(getContext(), AppConstants.launchCount);
        talentPopup.setListener(level -> {
            if (isNotClickable()) return;
            if (isMustLogin("user_talent_pop")) return;
            if (level == 1) {
                lazyLaunchActivity(new Intent(), KocApplySuccessActivity.class);
            } else if (level == 2) {
                lazyLaunchActivity(KocApplyActivity.class);
            } else {
                String combinateLink = DisplayUtils.getBaseWebUrl();
                // The talent position is added as a query, so a base such as "/invite" becomes
                // "/invite?pos=talent".
                combinateLink = combinateLink + "?pos=talent";
                Intent intent = new Intent();
                intent.putExtra("extra_web_page_link", combinateLink);
                intent.putExtra("extra_link_type", AppConstants.linkTypeInvite);
                lazyLaunchActivity(intent, WebActivity.class);
            }
        });
        talentPopup.showPopupWindow();
    }

    /**
     * Starts the intent from the given fragment after writing a log line; a null intent is ignored
     * and nothing starts.
     */
    public static void startActivitySafely(Fragment fragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }

}
