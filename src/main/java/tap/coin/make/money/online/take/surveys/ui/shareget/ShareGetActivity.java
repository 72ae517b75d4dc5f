/*
 * Shows a refreshable list of shareable app offers and opens a detail screen for the tapped offer.
 * Loading is delegated to ShareGetViewModel, which reports back through this activity's
 * ResponseCallback methods with request code 0, and the list is filled or replaced with an
 * empty-state footer accordingly. A pull-to-refresh, an EventBus share event or onRefresh all
 * trigger the same reload. Tapping an item requires a user token; without one the login screen
 * opens instead. A share link received through the event is kept and overrides each offer's own
 * link when the detail data is built.
 */
package tap.coin.make.money.online.take.surveys.ui.shareget;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.OfferAdapter;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;

import app.databinding.RefreshListBinding;

import app.core.AppConfig;

import app.model.LabelValue;

import response.AppOffersResponse;

import app.network.api.ResponseCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tap.coin.make.money.online.take.surveys.app.BaseNetActivity;
import tap.coin.make.money.online.take.surveys.model.reponse.ShareDetailData;
import tap.coin.make.money.online.take.surveys.ui.login.LoginActivity;
import tap.coin.make.money.online.take.surveys.ui.sharedata.ShareDataActivity;
import tap.coin.make.money.online.take.surveys.ui.sharedetail.ShareDetailActivity;
import tap.play.game.earn.rewards.R;

public class ShareGetActivity extends BaseNetActivity<RefreshListBinding, ShareGetViewModel> implements ResponseCallback {
    private View mHeaderView;
    private View mEmptyView;
    private OfferAdapter mAdapter;
    private String mShareLink;

    /**
     * Flattens an offer and its parent offer info into the parcel passed to the detail screen.
     * Payout is the first sub-task's payout rounded down (12.7 becomes 12), or -1 when there are
     * no sub-tasks or the first is empty. Once mShareLink holds a value, every offer opened
     * afterwards is marked received with that link rather than the offer's own received flag and
     * link.
     */
    private ShareDetailData changeDetailData(AppOffersResponse.AppOffer item) {
        ShareDetailData detail = new ShareDetailData();
        detail.id = item.id;
        detail.logoImage = item.logoImageUrl;
        detail.title = item.title;
        detail.teaser = item.teaser;
        AppOffersResponse.ParentOfferInfo parentItem = item.parentOfferInfo;
        detail.rewardRules = parentItem.rewardRules;
        detail.taskRules = parentItem.taskRules;
        if (ObjectUtils.isNotEmpty(item.subTasks) && ObjectUtils.isNotEmpty(item.subTasks.get(0))) {
            detail.payout = (int) Math.floor(item.subTasks.get(0).payout);
        } else {
            detail.payout = -1;
        }
        //user_offer_short_link
        if (!TextUtils.isEmpty(mShareLink)) {
            detail.received = true;
            detail.userOfferShortLink = mShareLink;
        } else {
            detail.received = item.received;
            detail.userOfferShortLink = item.userOfferShortLink;
        }
        AppOffersResponse.ParentOfferInfo parentOffer = item.parentOfferInfo;
        detail.appName = parentOffer.appName;
        detail.backgroundColor = parentOffer.backgroundColor;
        detail.shortDescription = parentOffer.shortDescription;
        detail.slogan = parentOffer.slogan;
        return detail;
    }

    private void getShareGetData() {
        mViewModel.loadShareGetData();
    }

    @SuppressLint("InflateParams")
    private void initHeaderView() {
        // The header is added to the adapter in initRecyclerView, and the second view serves as
        // both the adapter's empty view and the empty-state footer, so both must exist before
        // initRecyclerView runs.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.cb, null);
        mEmptyView = LayoutInflater.from(this).inflate(R.layout.cg, null);
    }

    private void initRecyclerView() {
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new OfferAdapter(Glide.with(this));
        // The header sits at index 0, so the empty-state footer set later goes below it.
        mAdapter.addHeaderView(mHeaderView, 0);
        mBinding.recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (isNotClickable()) {
                //防重复点击
                return;
            }
            if (isMustLogin()) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("extra_share_detail",
                    changeDetailData(mAdapter.getData().get(position)));
            lazyLaunchActivity(intent, ShareDetailActivity.class);
        });
    }

    /**
     * Returns true and opens the login screen when no user token is stored, so callers must stop
     * when it returns true; the extras hide the skip option and tag the login source as share_get.
     */
    private boolean isMustLogin() {
        if (TextUtils.isEmpty(AppConfig.getInstance().getUserToken())) {
            Intent intent = new Intent();
            intent.putExtra("extra_show_login_skip", false);
            intent.putExtra("extra_account_source", "share_get");
            lazyLaunchActivity(intent, LoginActivity.class);
            return true;
        }
        return false;
    }

    /**
     * Turns the page into its empty state: the empty view is attached as a footer, the refresh
     * spinner is stopped, pull-to-refresh stays on so the user can retry, and load-more is
     * disabled because nothing is paged.
     */
    private void showAdapterEmpty() {
        mAdapter.setFooterView(mEmptyView, 1);
        mBinding.refreshLayout.finishRefresh();
        mBinding.refreshLayout.setEnableOverScrollDrag(true);
        mBinding.refreshLayout.setEnableRefresh(true);
        mBinding.refreshLayout.setEnableLoadMore(false);
        mBinding.refreshLayout.setEnableAutoLoadMore(false);
    }

    @Override
    public void onInitData() {
        super.onInitData();
        displayLoadingLayout();
        setCenterTextViewText(R.string.jz);
        setRightImageView(R.mipmap.c7);
        // The view model must hold this callback before any load starts; otherwise its null checks
        // drop the results.
        mViewModel.setView(this);
        // initHeaderView must run before initRecyclerView, which adds the header and uses the
        // empty view.
        initHeaderView();
        mBinding.refreshLayout.setEnableRefresh(true);
        mBinding.refreshLayout.setEnableLoadMore(false);
        initRecyclerView();
        getShareGetData();
    }

    @Override
    public void onInitObservable() {
        super.onInitObservable();
        mBinding.refreshLayout.setOnRefreshListener(refreshLayout -> getShareGetData());
    }

    @Override
    public void onRefresh() {
        getShareGetData();
    }

    @Override
    public void onResponseFailure(int requestCode, Object object) {
        // The spinner is stopped on failure as well as on success, so a failed pull-to-refresh
        // does not keep spinning.
        mBinding.refreshLayout.finishRefresh();
        displayErrorLayout();
    }

    @Override
    public void onResponseSuccess(int requestCode, Object object) {
        mBinding.refreshLayout.finishRefresh();
        switch (requestCode) {
            case 0:
                displayMainLayout();
                AppOffersResponse response = (AppOffersResponse) object;
                // Removes any empty-state footer from an earlier empty response before the new
                // result is shown.
                mAdapter.removeFooterView(mEmptyView);
                // The view model passes null when the offer list is empty, so both a null response
                // and an empty list take the empty branch.
                if (ObjectUtils.isNotEmpty(response) && ObjectUtils.isNotEmpty(response.appOffers)) {
                    mAdapter.setEmptyView(mEmptyView);
                    mAdapter.setList(response.appOffers);
                } else {
                    mAdapter.removeEmptyView();
                    // Clears the previous list so stale offers do not stay on screen when a reload
                    // comes back empty.
                    mAdapter.setNewInstance(null);
                    showAdapterEmpty();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRightClick() {
        lazyLaunchActivity(ShareDataActivity.class);
    }

    /**
     * Delivered on the main thread, so the reload and field write run on the UI thread. A null
     * event or empty label is ignored; a non-empty label triggers a reload and is stored as the
     * share link used by later detail screens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareReceiveEvent(LabelValue event) {
        if (ObjectUtils.isEmpty(event)) {
            return;
        }
        if (!TextUtils.isEmpty(event.label)) {
            getShareGetData();
            mShareLink = event.label;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.p;
    }

    @Override
    public int getVariableId() {
        return 1;
    }
}
