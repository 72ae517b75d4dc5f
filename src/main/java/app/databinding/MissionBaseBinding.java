/*
 * Gives code direct access to six views of a mission layout, namely a container, a list, a refresh
 * wrapper, two text views and a divider, through final fields. A concrete subclass resolves these
 * views from the inflated tree and passes them to the constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public abstract class MissionBaseBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView emptyText;
    @NonNull
    public final View divider;
    
    /**
     * The views arrive already resolved, and each one is stored unchanged in the field that
     * matches it. _localFieldCount tells the base ViewDataBinding how many observable slots to
     * track for this layout.
     */
    public MissionBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout container, RecyclerView recyclerView, SmartRefreshLayout refreshLayout
        , TextView titleText, TextView emptyText, View divider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.titleText = titleText;
        this.emptyText = emptyText;
        this.divider = divider;
    }
    
}
