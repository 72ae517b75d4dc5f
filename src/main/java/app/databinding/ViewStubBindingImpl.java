/*
 * Binds a FrameLayout that holds three ViewStubs, each wrapped in a ViewStubProxy for the base's
 * top, middle and bottom fields. Each proxy is given this binding as its container.
 * executeBindings clears its own flag and then runs pending bindings on whichever stub bindings
 * exist.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewStubProxy;

import tap.play.game.earn.rewards.R;

public class ViewStubBindingImpl extends BaseViewStubBinding {

    @Nullable
    public static final IncludedLayouts sIncludes = null;

    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ace, 1);
        sViewsWithIds.put(R.id.acc, 2);
        sViewsWithIds.put(R.id.acd, 3);
    }

    public long mDirtyFlags = -1L;

    public ViewStubBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root FrameLayout at 0 and the three stubs at 1 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    public ViewStubBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 becomes top, slot 3 middle and slot 1 bottom, so the proxy order differs from the
        // order of the id map.
        super(bindingComponent, root, 0, (FrameLayout) bindings[0], new ViewStubProxy((ViewStub) bindings[2]),
                new ViewStubProxy((ViewStub) bindings[3]), new ViewStubProxy((ViewStub) bindings[1]));
        this.mboundView0.setTag(null);
        // Links each proxy to this binding before any stub can inflate, so the proxy can reach
        // this binding when its stub is inflated.
        this.top.setContainingBinding(this);
        this.middle.setContainingBinding(this);
        this.bottom.setContainingBinding(this);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L)
                return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
        // A stub that has not been inflated has a null binding and is skipped. Once inflated, its
        // pending bindings run in this same pass, top first.
        if (this.top.getBinding() != null)
            executeBindingsOn(this.top.getBinding());
        if (this.middle.getBinding() != null)
            executeBindingsOn(this.middle.getBinding());
        if (this.bottom.getBinding() != null)
            executeBindingsOn(this.bottom.getBinding());
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
