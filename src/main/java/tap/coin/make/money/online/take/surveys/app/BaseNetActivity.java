/*
 * Wraps a subclass's data-bound content in a shared outer frame that holds a title bar, a
 * container for that content, and three stubs for the empty, error and loading views.
 * getLayoutView builds this frame. The display methods then choose which one of content, empty,
 * error or loading is visible, inflating each stub on first use and caching the result in a field.
 * The error view's retry button shows the loading view and then calls the subclass's onRefresh.
 * Title bar clicks arrive through onClicked and are sent either to back navigation or to
 * onRightClick.
 */
package tap.coin.make.money.online.take.surveys.app;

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

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import app.databinding.BaseNetActivityBinding;

import app.ui.SpinnerDrawable;

import tap.coin.make.money.online.take.surveys.basemvvm.BaseActivity;
import tap.coin.make.money.online.take.surveys.basemvvm.BaseViewModel;
import tap.coin.make.money.online.take.surveys.view.titlebar.CommonTitleBar;
import tap.play.game.earn.rewards.R;

import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;

//处理主界面、空界面、错误界面和加载界面的切换
public abstract class BaseNetActivity<V extends ViewDataBinding, VM extends BaseViewModel> extends BaseActivity<V, VM> implements CommonTitleBar.OnTitleBarClickListener {

    /**
     * Spinner image inside the loading view; it stays null until displayLoadingLayout first
     * inflates that view, and its drawable is what gets started and stopped.
     */
    private ImageView mIvLoading;
    private LinearLayout mLayoutLoading;
    /**
     * The empty and error views stay null until first shown, then are reused, because a ViewStub
     * can be inflated only once.
     */
    private RelativeLayout mLayoutEmpty;
    private RelativeLayout mLayoutError;

    /**
     * Binding of the outer frame built in getLayoutView; every display and title bar method reads
     * it, so none of them may run before getLayoutView.
     */
    private BaseNetActivityBinding mStapleBinding;

    /**
     * Stops the spinner only if its drawable is an Animatable that is running; if loading was
     * never shown, the image is null and nothing happens.
     */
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
        // The content root is hidden together with the other overlays, so after this call only the
        // empty view is visible.
        mBinding.getRoot().setVisibility(View.GONE);
        if (mLayoutLoading != null) {
            mLayoutLoading.setVisibility(View.GONE);
            stopLoadingAnimate();
        }
        if (mLayoutError != null) {
            mLayoutError.setVisibility(View.GONE);
        }
        if (mLayoutEmpty == null) {
            // If the binding gives no ViewStub, the stub is looked up by id in the activity's
            // views instead; the inflated layout is cached, so this branch runs once.
            ViewStub vs = mStapleBinding.topStub.getViewStub();
            if (null == vs) {
                vs = findViewById(R.id.acc);
            }
            mLayoutEmpty = (RelativeLayout) vs.inflate();
        }
        if (mLayoutEmpty != null) {
            mLayoutEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Default no-op for the right title button; subclasses override it to react to taps.
     */
    public void onRightClick() {}

    /**
     * 子类实现点击刷新事件
     */
    public abstract void onRefresh();

    @Override
    public void onClicked(View v, int action, String extra) {
        // Actions 1 and 2 go back, 3 and 4 call onRightClick, and any other value is ignored.
        switch (action) {
            case 1:
            case 2:
                onBackPressed();
                break;
            case 3:
            case 4:
                onRightClick();
                break;
            default:
        }
    }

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
            ViewStub vs = mStapleBinding.middleStub.getViewStub();
            if (null == vs) {
                vs = findViewById(R.id.acd);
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
        // The spinner image is looked up only while it is missing, and the loading view is
        // inflated only if it is missing too, so a SpinnerDrawable is set once per activity.
        if (mIvLoading == null) {
            if (mLayoutLoading == null) {
                ViewStub vs = mStapleBinding.bottomStub.getViewStub();
                if (null == vs) {
                    vs = findViewById(R.id.ace);
                }
                mLayoutLoading = (LinearLayout) vs.inflate();
            }
            mIvLoading = mLayoutLoading.findViewById(R.id.n5);
            mIvLoading.setImageDrawable(new SpinnerDrawable());
        }
        if (mLayoutLoading != null) {
            mLayoutLoading.setVisibility(View.VISIBLE);
        }
        if (mIvLoading == null) {
            return;
        }
        // The animation is started only if it is not already running, so repeated calls leave a
        // running spinner untouched.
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
        // The content is shown again and every overlay that was inflated is hidden; views never
        // inflated are skipped, and the spinner is stopped so it does not keep animating while
        // hidden.
        mBinding.getRoot().setVisibility(View.VISIBLE);
        if (mLayoutEmpty != null) {
            mLayoutEmpty.setVisibility(View.GONE);
        }
        if (mLayoutError != null) {
            mLayoutError.setVisibility(View.GONE);
        }
        if (mLayoutLoading != null) {
            mLayoutLoading.setVisibility(View.GONE);
            stopLoadingAnimate();
        }
    }

    @Override
    public View getLayoutView() {
        // The outer frame is inflated with no parent; mBinding must already exist here, because
        // its root is moved into the frame's container.
        mStapleBinding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.a, null, false);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mBinding.getRoot().setLayoutParams(layoutParams);
        FrameLayout container = mStapleBinding.getRoot().findViewById(com.zing.zalo.zalosdk.R.id.container);
        // A root that already has a parent is detached first, because addView throws if the view
        // still belongs to another ViewGroup.
        if (mBinding.getRoot().getParent() != null) {
            ((ViewGroup) mBinding.getRoot().getParent()).removeView(mBinding.getRoot());
        }
        container.addView(mBinding.getRoot());
        // The outer frame, not the subclass root, becomes the activity's view.
        return mStapleBinding.getRoot();
    }

    @Override
    public void onInitData() {
        super.onInitObservable();
        // Registers this activity as the title bar listener so taps reach onClicked.
        mStapleBinding.titleBar.setListener(this);
    }

    public void setCenterTextViewText(@StringRes int resId) {
        mStapleBinding.titleBar.getCenterTextView().setText(resId);
    }

    public void setLeftImageView(@DrawableRes int resId) {
        mStapleBinding.titleBar.getLeftImageButton().setImageResource(resId);
    }

    public void setRightImageView(@DrawableRes int resId) {
        mStapleBinding.titleBar.getRightImageButton().setImageResource(resId);
        // Adds 20 dp of horizontal padding on both sides of the right button, converted to pixels
        // for the device's density.
        mStapleBinding.titleBar.getRightImageButton().setPadding(DisplayUtils.dp2px(this, 20.0F), 0, DisplayUtils.dp2px(this, 20.0F), 0);
    }
}
