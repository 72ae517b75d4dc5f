/*
 * Binds a layout that declares no variables: it finds the root FrameLayout and one
 * CircleProgressView once, then keeps only the dirty-flag bookkeeping data binding expects.
 * Construction maps the view tree into a two-slot array, stores both views, tags the root with
 * this binding and asks for a rebind; that rebind just clears the flag, since nothing in the
 * layout depends on data.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import androidx.databinding.ViewDataBinding;
import tap.coin.make.money.online.take.surveys.view.CircleProgressView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import tap.play.game.earn.rewards.R;

public class CircleProgressItemBinding extends ViewDataBinding {

    @Nullable
    public static final IncludedLayouts sIncludes;

    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // R.id.xc fills slot 1, read back below as progress; slot 0 holds the root, cast to
        // FrameLayout.
        sViewsWithIds.put(R.id.xc, 1);
    }

    @NonNull
    public final FrameLayout mboundView0;

    @NonNull
    public final CircleProgressView progress;

    /**
     * The initializer sets -1 (all bits on), then invalidateAll sets 1 at the end of the
     * constructor; any nonzero value means a rebind is pending.
     */
    public long mDirtyFlags = -1L;

    public CircleProgressItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    public CircleProgressItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.progress = (CircleProgressView) bindings[1];
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clears the binding tag mapBindings read to locate the root, so the view keeps no stale
        // tag.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Synchronized because the flag may be set from another thread while the UI thread runs
        // executeBindings.
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id, since the layout has no variables to accept.
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
