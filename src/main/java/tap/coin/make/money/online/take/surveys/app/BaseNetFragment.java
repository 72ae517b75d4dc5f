/*
 * Gives fragments the same switching between content, empty, error and loading views, with the
 * subclass content placed inside an outer frame that holds three stubs. The host activity is
 * captured in onAttach and used both to inflate the frame and to look up stubs by id. onInitData
 * hides the content, so nothing of it shows until a display method runs. A public isLoading flag
 * is raised when the loading view is shown and cleared when displayMainLayout makes the content
 * visible again.
 */
package tap.coin.make.money.online.take.surveys.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.base.BaseFragment;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import app.databinding.BaseViewStubBinding;

import app.ui.SpinnerDrawable;

import tap.coin.make.money.online.take.surveys.basemvvm.BaseViewModel;
import tap.play.game.earn.rewards.R;

//处理主界面、空界面、错误界面和加载界面的切换
public abstract class BaseNetFragment<V extends ViewDataBinding, VM extends BaseViewModel> extends BaseFragment<V, VM> {

    private ImageView mIvLoading;
    private LinearLayout mLayoutLoading;
    private RelativeLayout mLayoutEmpty;
    private RelativeLayout mLayoutError;

    /**
     * Host activity, set in onAttach; getLayoutView and the fallback stub lookups use it, so both
     * need the fragment to be attached first.
     */
    public Activity mActivity;
    /**
     * Only displayLoadingLayout sets this to true and only displayMainLayout sets it to false; the
     * empty and error methods leave it unchanged.
     */
    public boolean isLoading;

    /**
     * Binding of the outer frame; its top, middle and bottom stubs hold the empty, error and
     * loading views.
     */
    private BaseViewStubBinding mStapleBinding;

    private void stopLoadingAnimate() {
        if (mIvLoading == null) {
            return;
        }
        Drawable drawable = mIvLoading.getDrawable();
        if (drawable instanceof Animatable) {
            Animatable av = (Animatable) drawable;
            if (av.isRunning()) {
                av.stop();
            }
        }
    }

    /**
     * 展示空界面
     * 主布局和加载布局View只可能同时存在一个
     */
    public void displayEmptyLayout() {
        mBinding.getRoot().setVisibility(View.GONE);
        if (mLayoutLoading != null) {
            mLayoutLoading.setVisibility(View.GONE);
            stopLoadingAnimate();
        }
        if (mLayoutError != null) {
            mLayoutError.setVisibility(View.GONE);
        }
        if (mLayoutEmpty == null) {
            ViewStub vs = mStapleBinding.top.getViewStub();
            if (null == vs) {
                // The fallback lookup searches the host activity's view tree, not the fragment's
                // own root.
                vs = mActivity.findViewById(R.id.acc);
            }
            mLayoutEmpty = (RelativeLayout) vs.inflate();
        }
        if (mLayoutEmpty != null) {
            mLayoutEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View getLayoutView() {
        // Uses an inflater from mActivity, so it fails if it runs before onAttach has set that
        // field.
        mStapleBinding = DataBindingUtil.inflate(LayoutInflater.from(mActivity), R.layout.bb, null, false);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mBinding.getRoot().setLayoutParams(layoutParams);
        FrameLayout container = mStapleBinding.getRoot().findViewById(com.zing.zalo.zalosdk.R.id.container);
        if (mBinding.getRoot().getParent() != null) {
            ((ViewGroup) mBinding.getRoot().getParent()).removeView(mBinding.getRoot());
        }
        container.addView(mBinding.getRoot());
        return mStapleBinding.getRoot();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast assumes the context is an Activity and throws ClassCastException for any other
        // Context.
        mActivity = (Activity) context;
    }

    @Override
    public void onInitData() {
        super.onInitObservable();
        // Hides the content from the start, so a subclass must call a display method before
        // anything of it appears.
        mBinding.getRoot().setVisibility(View.GONE);
    }

    /**
     * 子类实现点击刷新事件
     */
    public abstract void onRefresh();

    /**
     * 显示错误界面
     * 主布局和加载布局View只可能同时存在一个
     */
    public void displayErrorLayout() {
        mBinding.getRoot().setVisibility(View.GONE);
        if (mLayoutLoading != null) {
            mLayoutLoading.setVisibility(View.GONE);
            stopLoadingAnimate();
        }
        if (mLayoutEmpty != null) {
            mLayoutEmpty.setVisibility(View.GONE);
        }
        if (mLayoutError == null) {
            ViewStub vs = mStapleBinding.middle.getViewStub();
            if (null == vs) {
                vs = mActivity.findViewById(R.id.acd);
            }
            mLayoutError = (RelativeLayout) vs.inflate();
            //错误界面刷新按钮监听
            mLayoutError.findViewById(R.id.yv).setOnClickListener((view) -> {
                displayLoadingLayout();
                onRefresh();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }
        if (mLayoutError != null) {
            mLayoutError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 展示加载界面
     */
    public void displayLoadingLayout() {
        mBinding.getRoot().setVisibility(View.GONE);
        if (mLayoutEmpty != null) {
            mLayoutEmpty.setVisibility(View.GONE);
        }
        if (mLayoutError != null) {
            mLayoutError.setVisibility(View.GONE);
        }
        if (mIvLoading == null) {
            if (mLayoutLoading == null) {
                ViewStub vs = mStapleBinding.bottom.getViewStub();
                if (null == vs) {
                    vs = mActivity.findViewById(R.id.ace);
                }
                mLayoutLoading = (LinearLayout) vs.inflate();
            }
            mIvLoading = mLayoutLoading.findViewById(R.id.n5);
            mIvLoading.setImageDrawable(new SpinnerDrawable());
        }
        if (mLayoutLoading != null) {
            mLayoutLoading.setVisibility(View.VISIBLE);
            // Set only when the loading view exists, which is always true here, because it was
            // inflated above if it was missing.
            isLoading = true;
        }
        if (mIvLoading == null) {
            return;
        }
        Drawable drawable = mIvLoading.getDrawable();
        if (drawable instanceof Animatable) {
            Animatable av = (Animatable) drawable;
            if (!av.isRunning()) {
                av.start();
            }
        }
    }

    /**
     * 显示主界面布局，不显示加载、错误、空界面布局View
     */
    public void displayMainLayout() {
        // Visibility is changed only where it differs. After displayLoadingLayout, for example,
        // the root is GONE, so this branch shows it and clears isLoading; if the root is already
        // visible, isLoading keeps its value.
        if (mBinding.getRoot().getVisibility() != View.VISIBLE) {
            mBinding.getRoot().setVisibility(View.VISIBLE);
            isLoading = false;
        }
        if (mLayoutEmpty != null && mLayoutEmpty.getVisibility() != View.GONE) {
            mLayoutEmpty.setVisibility(View.GONE);
        }
        if (mLayoutError != null && mLayoutError.getVisibility() != View.GONE) {
            mLayoutError.setVisibility(View.GONE);
        }
        // The spinner is stopped only when the loading view was still visible, because it is
        // running only while that view is shown.
        if (mLayoutLoading != null && mLayoutLoading.getVisibility() != View.GONE) {
            mLayoutLoading.setVisibility(View.GONE);
            stopLoadingAnimate();
        }
    }
}
