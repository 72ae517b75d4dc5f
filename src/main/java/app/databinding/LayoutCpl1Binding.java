/*
 * Binds the concrete layout behind CplLayoutBinding, which declares no variables. The one-argument
 * constructor maps the view tree into fifteen slots, the root in slot 0 and fourteen id-matched
 * views in slots 1 to 14, then hands slots 1 to 14 to the base in parameter order. What remains is
 * dirty-flag bookkeeping: the binding is marked dirty on creation, a rebind is requested, and the
 * rebind only clears the flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import tap.play.game.earn.rewards.R;

public class LayoutCpl1Binding extends CplLayoutBinding {

    @Nullable
    public static final IncludedLayouts sIncludes;

    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers line up with the base parameters: slot 1 becomes basicTab, slot 3
        // (R.id.ab8) becomes tabIndicator, and slot 14 (R.id.a_8) becomes errorText; moving an id
        // to another slot changes which field receives that view and can break the cast.
        sViewsWithIds.put(R.id.a4o, 1);
        sViewsWithIds.put(R.id.a4p, 2);
        sViewsWithIds.put(R.id.ab8, 3);
        sViewsWithIds.put(R.id.pr, 4);
        sViewsWithIds.put(R.id.ej, 5);
        sViewsWithIds.put(R.id.jp, 6);
        sViewsWithIds.put(R.id.zi, 7);
        sViewsWithIds.put(R.id.ab_, 8);
        sViewsWithIds.put(R.id.zk, 9);
        sViewsWithIds.put(R.id.abi, 10);
        sViewsWithIds.put(R.id.a__, 11);
        sViewsWithIds.put(R.id.a_9, 12);
        sViewsWithIds.put(R.id.o8, 13);
        sViewsWithIds.put(R.id.a_8, 14);
    }

    /**
     * Only setTag is called on it, to clear the root's binding tag.
     */
    @NonNull
    public final ConstraintLayout mboundView0;

    /**
     * Set to -1 by the initializer and to 1 by invalidateAll at the end of the constructor;
     * nonzero means a rebind is pending.
     */
    public long mDirtyFlags = -1L;

    public LayoutCpl1Binding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is the root plus fourteen ids; it must exceed the highest slot used, or mapBindings
        // has nowhere to put that view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    public LayoutCpl1Binding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts are only checked at run time: a view whose class differs from the expected
        // type throws ClassCastException here, during construction.
        super(bindingComponent, root, 0, (TextView) bindings[1], (TextView) bindings[2], (View) bindings[3], (LinearLayout) bindings[4], (ConstraintLayout) bindings[5], (FrameLayout) bindings[6], (RecyclerView) bindings[7], (ConstraintLayout) bindings[8], (RecyclerView) bindings[9], (ConstraintLayout) bindings[10], (TextView) bindings[11], (TextView) bindings[12], (ImageView) bindings[13], (TextView) bindings[14]);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the binding tag mapBindings used to find the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        // Schedules executeBindings rather than running it now; the flag reports pending until
        // then.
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
        // The layout has no variables, so every id is refused with false.
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so no change ever marks this binding dirty.
        return false;
    }
}
