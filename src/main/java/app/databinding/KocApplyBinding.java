/*
 * Abstract base binding that keeps eight views from the layout as public final fields and exposes
 * the bindable mViewModel for a subclass to fill. Its constructor forwards the binding component,
 * root and local field count to ViewDataBinding and then stores the views. The subclass decides
 * which inflated view goes to each parameter.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import tap.coin.make.money.online.take.surveys.ui.kocapply.KocApplyViewModel;
import tap.coin.make.money.online.take.surveys.view.loadingview.LoadingIndicatorView;

public abstract class KocApplyBinding extends ViewDataBinding {
    @NonNull
    public final EditText input;
    @NonNull
    public final LoadingIndicatorView loadingView;
    @NonNull
    public final LinearLayout listContainer;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView emptyText;
    @NonNull
    public final TextView submitText;
    @NonNull
    public final TextView hintText;
    @NonNull
    public final View divider;
    /**
     * Assigned by the subclass's setViewModel. It may be null, and the bound input then receives
     * null text.
     */
    @Bindable
    public KocApplyViewModel mViewModel;

    public KocApplyBinding(Object _bindingComponent, View _root, int _localFieldCount,
            EditText input, LoadingIndicatorView loadingView, LinearLayout listContainer,
            NestedScrollView nsvContent, RecyclerView recyclerView, TextView emptyText,
            TextView submitText, TextView hintText, View divider, View titleBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.input = input;
        this.loadingView = loadingView;
        this.listContainer = listContainer;
        this.recyclerView = recyclerView;
        this.emptyText = emptyText;
        this.submitText = submitText;
        this.hintText = hintText;
        this.divider = divider;
    }
}
