/*
 * Keeps typed references to the share records screen's RecyclerView and its SmartRefreshLayout. A
 * concrete subclass sets both once through the constructor, and ViewDataBinding supplies the
 * rebind machinery.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Base for the share records screen: a refreshable list.
 */
public abstract class ShareDataBinding extends ViewDataBinding {
    @NonNull public final RecyclerView recyclerView;
    @NonNull public final SmartRefreshLayout refreshLayout;

    public ShareDataBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView recyclerView,
                            SmartRefreshLayout refreshLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
    }
}
