/*
 * Abstract binding base for a pull-to-refresh list screen. It keeps the root ConstraintLayout, a
 * nested loading-view binding, the RecyclerView and the SmartRefreshLayout as public fields for a
 * subclass to fill.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public abstract class BaseRecyclerBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout mboundView0;

    /**
     * This is a binding object rather than a plain view, so the views inside it are reached
     * through that binding's own fields.
     */
    @NonNull
    public final NumberDanceBaseBinding loadView1;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SmartRefreshLayout refresh;

    public BaseRecyclerBinding(Object _bindingComponent, View _root, int _localFieldCount,
                               ConstraintLayout mboundView0, NumberDanceBaseBinding loadView1, RecyclerView recyclerView,
                               SmartRefreshLayout refresh) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mboundView0 = mboundView0;
        this.loadView1 = loadView1;
        this.recyclerView = recyclerView;
        this.refresh = refresh;
    }

}
