/*
 * Shows a list of shareable task offers under a three-cell stats header and lets the user share an
 * offer's link to Facebook or Zalo through a popup. onInitData builds the header and empty views,
 * then the list. onStart and pull-to-refresh ask the view model for dashboard data, and results
 * come back through ResponseCallback: request code 1 for the dashboard, 0 for a share link.
 * Tapping an offer's share button checks login, then either opens the share popup with the offer's
 * existing short link or requests one, whose success reloads the dashboard and opens the popup.
 * The Facebook and Zalo handlers read their content back from mSharePopup, so they act only while
 * that popup is showing.
 */
package tap.coin.make.money.online.take.surveys.ui.sharedata;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.AppLog;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.zing.zalo.zalosdk.oauth.FeedData;
import com.zing.zalo.zalosdk.oauth.OpenAPIService;

import app.databinding.ShareDataBinding;

import app.core.AppConfig;

import app.core.AppConstants;

import response.TasksResponse;

import app.ui.EdgeSpacingDecoration;

import app.ui.ToastHelper;

import app.network.api.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import tap.coin.make.money.online.take.surveys.app.BaseNetActivity;
import tap.coin.make.money.online.take.surveys.ui.kocapply.KocApplyActivity;
import tap.coin.make.money.online.take.surveys.ui.login.LoginActivity;
import tap.coin.make.money.online.take.surveys.ui.sharedetail.ShareDetailViewModel;
import tap.coin.make.money.online.take.surveys.ui.web.WebActivity;
import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;
import tap.coin.make.money.online.take.surveys.view.popup.NormalPopup;
import tap.coin.make.money.online.take.surveys.view.popup.ShareNormalPopup;
import tap.play.game.earn.rewards.R;

import u0.a_2;

import v.i_2;
import v.k_2;

import app.adapter.HeaderAdapter;
import app.adapter.ShareAdapter;

public class ShareDataActivity extends BaseNetActivity<ShareDataBinding, ShareDataViewModel> implements ResponseCallback {

    /**
     * List adapter for the offers; mHeaderView is attached to it at index 0, so the stats grid
     * scrolls with the list.
     */
    private ShareAdapter mAdapter;
    private RecyclerView mRvHeader;
    private View mHeaderView;
    private View mEmptyView;
    private NormalPopup mNormalPopup;
    private ShareNormalPopup mSharePopup;
    /**
     * Created lazily on the first Facebook share and handed every activity result in
     * onActivityResult.
     */
    private i_2 mCallbackManager;
    private HeaderAdapter mHeaderAdapter;
    /**
     * Registered with each Facebook share dialog; it only logs the outcome when debug logging is
     * on, so a share result changes no screen state.
     */
    private final k_2<a_2> mFacebookCallback = new k_2<a_2>() {
        @Override
        public void onSuccess(a_2 loginResult) {
            if (AppLog.isDebugEnabled()) {
                AppLog.logInfo("onSuccess");
            }
        }
        @Override
        public void onCancel() {
            if (AppLog.isDebugEnabled()) {
                AppLog.logInfo("onCancel");
            }
        }
        @Override
        public void a(@NonNull FacebookException exception) {
            if (AppLog.isDebugEnabled()) {
                AppLog.logError("onError");
            }
        }
    };

    /**
     * Every reload goes through here; the answer arrives asynchronously in onResponseSuccess or
     * onResponseFailure with request code 1.
     */
    private void getShareDashboardData() {
        mViewModel.loadShareData();
    }

    @SuppressLint("InflateParams")
    private void initHeaderView() {
        // Inflated without a parent because the adapter attaches it later; this must run before
        // initRecyclerView, which adds mHeaderView to the adapter.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.c_, null);
        mRvHeader = mHeaderView.findViewById(R.id.ze);
        initHorRecyclerView();

        // The same view serves as the adapter's empty view and, in showAdapterEmpty, as its
        // footer.
        mEmptyView = LayoutInflater.from(this).inflate(R.layout.cg, null);
    }

    private void initHorRecyclerView() {
        if (mRvHeader == null) return;
        // Three columns hold the three header values set in onResponseSuccess: offer count, click
        // count and formatted earnings.
        mRvHeader.setLayoutManager(new GridLayoutManager(this, 3));
        mHeaderAdapter = new HeaderAdapter();
        mRvHeader.setAdapter(mHeaderAdapter);
        mRvHeader.addItemDecoration(new EdgeSpacingDecoration(-6));
    }

    private void initRecyclerView() {
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ShareAdapter(Glide.with(this));
        mAdapter.addHeaderView(mHeaderView, 0);
        mBinding.recyclerView.setAdapter(mAdapter);
        // Checks run in order: click throttling, then login, and only then the share button logic;
        // either check returning true ends the click.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (isNotClickable())
                return;
            if (isMustLogin())
                return;
            TasksResponse.TaskOffer data = mAdapter.getItem(position);
            if (view.getId() == R.id.a9x) {
                // launchCount 0 shows an information popup instead of sharing, and 2 opens
                // KocApplyActivity; every other value goes on to share.
                if (AppConstants.launchCount == 0) {
                    showNormalPop();
                    return;
                }
                if (AppConstants.launchCount == 2) {
                    lazyLaunchActivity(KocApplyActivity.class);
                    return;
                }
                ShareDetailViewModel.ShareData shareData = new ShareDetailViewModel.ShareData();
                // The chained assignment stores the short link in shareData and keeps it in a
                // local for the emptiness check.
                String shortLink = shareData.link = data.shortLink;
                shareData.title = data.title;
                shareData.slogan = data.slogan;
                shareData.appName = data.appName;
                shareData.shortDescription = data.shortDescription;
                shareData.logoImage = data.logoImageUrl;
                shareData.backgroundColor = data.backgroundColor;
                // With a short link already present the popup opens at once; otherwise the view
                // model fetches one for offerId and the code-0 success opens the popup with the
                // returned data.
                if (!TextUtils.isEmpty(shortLink)) {
                    showSharePop(shareData);
                    return;
                }
                mViewModel.requestShareLinkWithData(data.offerId, shareData);
            }
        });
    }

    /**
     * Returns true and starts LoginActivity when no user token is stored, passing false for the
     * login skip flag and a source tag; callers must stop on true.
     */
    private boolean isMustLogin(){
        String userToken = AppConfig.getInstance().getUserToken();
        if (TextUtils.isEmpty(userToken)) {
            Intent intent = new Intent();
            intent.putExtra("extra_show_login_skip", false);
            intent.putExtra("extra_account_source", "share_get_detail");
            lazyLaunchActivity(intent, LoginActivity.class);
            return true;
        }
        return false;
    }

    /**
     * Used when the dashboard has no tasks: refresh stays enabled so the user can pull again,
     * while load-more stays off as set in onInitData.
     */
    private void showAdapterEmpty() {
        mAdapter.setFooterView(mEmptyView, 1);
        mBinding.refreshLayout.finishRefresh();
        mBinding.refreshLayout.setEnableOverScrollDrag(true);
        mBinding.refreshLayout.setEnableRefresh(true);
        mBinding.refreshLayout.setEnableLoadMore(false);
        mBinding.refreshLayout.setEnableAutoLoadMore(false);
    }

    /**
     * Any earlier popup is dismissed and dropped first, so only one instance is held at a time.
     */
    private void showNormalPop() {
        if (mNormalPopup != null) {
            if (mNormalPopup.isShowing()) {
                mNormalPopup.dismiss();
            }
            mNormalPopup = null;
        }
        mNormalPopup = new NormalPopup(this, R.string.q2, R.string.lj, R.string.li);
        mNormalPopup.setOnActionListener(index -> {
            // Only action index 1 does something: it opens WebActivity on the base web URL with
            // pos=talent and the invite link type.
            if (mNormalPopup != null && index == 1) {
                String url = DisplayUtils.getBaseWebUrl() + "?pos=talent";
                Intent intent = new Intent();
                intent.putExtra("extra_web_page_link", url);
                intent.putExtra("extra_link_type", AppConstants.linkTypeInvite);
                lazyLaunchActivity(intent, WebActivity.class);
            }
        });
        mNormalPopup.showPopupWindow();
    }

    /**
     * Replaces any current share popup the same way as showNormalPop.
     */
    private void showSharePop(ShareDetailViewModel.ShareData data) {
        if (mSharePopup != null) {
            if (mSharePopup.isShowing()) {
                mSharePopup.dismiss();
            }
            mSharePopup = null;
        }
        mSharePopup = new ShareNormalPopup(this)
                .setPlatformListener(type -> {
                    // The type string is matched case-insensitively; types other than facebook and
                    // zalo are ignored.
                    if (mSharePopup != null) {
                        if ("facebook".equalsIgnoreCase(type))
                            shareThroughFaceBook();
                        if ("zalo".equalsIgnoreCase(type))
                            shareThroughZalo();
                    }
                }).setShareContent(data.link, data.title, data.slogan)
                .setCardInfo(data.appName, data.shortDescription, data.slogan, data.logoImage, data.backgroundColor);
        mSharePopup.showPopupWindow();
        DisplayUtils.logEvent("taskshare_popup_open", 1);
    }

    private void shareThroughZalo() {
        // Without the Zalo app installed, the user is sent to the store page instead and nothing
        // is shared.
        if (!DisplayUtils.isAppInstalled(this, "com.zing.zalo")) {
            DisplayUtils.openAppStore(this, "com.zing.zalo");
            return;
        }
        if (mSharePopup != null && mSharePopup.isShowing()) {
            // Mode 0 shares a link; other modes share an image
            if (mSharePopup.getShareMode() == 0) {
                FeedData data = new FeedData();
                data.setMsg(mSharePopup.getShareTitle());
                data.setLink(mSharePopup.getShareContent());
                data.setLinkTitle(mSharePopup.getShareSubject());
                data.setLinkThumb(new String[]{mSharePopup.getIconUrl()});
                // The feed callback only logs its arguments in debug builds; success and failure
                // are handled alike.
                OpenAPIService.getInstance().shareFeed(this, data, (errorCode, message, callback, simpleCallback) -> {
                    if (AppLog.isDebugEnabled()) {
                        AppLog.logError("ZaloPluginCallback: " + errorCode + ", " + message + ", " + callback+ ", " + simpleCallback);
                    }
                });
                DisplayUtils.logEvent("taskshare_zalostory_click", 1);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Forwards the result so the share dialog registered with this manager receives it.
        mCallbackManager.a(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.n;
    }

    @Override
    public int getVariableId() {
        return 1;
    }

    @Override
    public void onInitData() {
        // The listener is set before any load starts, and initHeaderView must precede
        // initRecyclerView; the loading layout stays until the first dashboard response.
        super.onInitData();
        displayLoadingLayout();
        setCenterTextViewText(R.string.pl);
        mViewModel.setResponseListener(this);
        initHeaderView();

        mBinding.refreshLayout.setEnableRefresh(true);
        mBinding.refreshLayout.setEnableLoadMore(false);

        initRecyclerView();
    }

    @Override
    public void onInitObservable() {
        super.onInitObservable();

        mBinding.refreshLayout.setOnRefreshListener(host -> getShareDashboardData());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every start, so coming back from login, the web page or a share refreshes the
        // list.
        getShareDashboardData();
    }

    @Override
    public void onRefresh() {
        getShareDashboardData();
    }

    // Request code 1: dashboard data, 0: share link
    @Override
    public void onResponseFailure(int requestCode, Object data) {
        // A failed dashboard load ends the refresh animation and shows the error layout; a failed
        // share-link request only shows a toast.
        if (requestCode == 1) {
            mBinding.refreshLayout.finishRefresh();
            displayErrorLayout();
        }
        if (requestCode == 0) {
            ToastHelper.showResToastQuiet(this, R.string.qm);
        }
    }

    @Override
    public void onResponseSuccess(int requestCode, Object data) {
        // The view model sends null for a successful response with no tasks, so null here means an
        // empty dashboard, not an error.
        if (requestCode == 1) {
            mBinding.refreshLayout.finishRefresh();
            displayMainLayout();
            TasksResponse resp = (TasksResponse) data;
            if (ObjectUtils.isNotEmpty(resp)
                    && ObjectUtils.isNotEmpty(resp.tasks)) {
                mAdapter.setEmptyView(mEmptyView);
                mAdapter.setList(resp.tasks);
                //---顶层
                List<String> hotTagList = new ArrayList<>();
                // Header order is offer count, click count, then earnings, one per grid column.
                hotTagList.add(String.valueOf(resp.offerNum));
                hotTagList.add(String.valueOf(resp.clickNum));
                hotTagList.add(DisplayUtils.formatCoin(resp.earning));
                if (ObjectUtils.isNotEmpty(mHeaderAdapter)) {
                    mHeaderAdapter.setList(hotTagList);
                }
            } else {
                // Clears the list and fills all three header cells with the same placeholder
                // string.
                mAdapter.setNewInstance(null);
                showAdapterEmpty();
                //---顶层
                List<String> hotTagList = new ArrayList<>();
                hotTagList.add(getString(R.string.kb));
                hotTagList.add(getString(R.string.kb));
                hotTagList.add(getString(R.string.kb));
                if (ObjectUtils.isNotEmpty(mHeaderAdapter)) {
                    mHeaderAdapter.setList(hotTagList);
                }
            }
        }
        if (requestCode == 0) {
            ShareDetailViewModel.ShareData shareData = (ShareDetailViewModel.ShareData) data;
            // On success the dashboard is reloaded and the popup opens with the returned data; an
            // empty result gets the same toast as a failure.
            if (ObjectUtils.isNotEmpty(shareData)) {
                getShareDashboardData();
                showSharePop(shareData);
            } else {
                ToastHelper.showResToastQuiet(this, R.string.qm);
            }
        }
    }

    /**
     * A new dialog is built on every call, while the callback manager is kept. Share mode 0 shares
     * the popup's link with its subject as the quote; any other mode asks the popup for a
     * screenshot and shares that bitmap as a photo. If the dialog cannot show that content type,
     * nothing is shown and no event is logged.
     */
    public void shareThroughFaceBook() {
        if (mCallbackManager == null) {
            mCallbackManager = i_2.b_2.a();
        }
    	ShareDialog shareDialog = new ShareDialog(this);
    	shareDialog.registerCallback(mCallbackManager.manager, a_2.callback(mFacebookCallback));
        if (mSharePopup != null && mSharePopup.isShowing()) {
            if (mSharePopup.getShareMode() == 0) {
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    shareDialog.show(new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(mSharePopup.getShareContent()))
                            .setQuote(mSharePopup.getShareSubject())
                            .build());
                    DisplayUtils.logEvent("taskshare_facebook_click", 1);
                }
            } else {
                mSharePopup.requestScreenshot(bitmap -> {
                    if (ShareDialog.canShow(SharePhotoContent.class)) {
                        SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
                        shareDialog.show(new SharePhotoContent.Builder().addPhoto(photo).build());
                        DisplayUtils.logEvent("taskshare_facebook_click", 1);
                    }
                });
            }
        }
    }
}
