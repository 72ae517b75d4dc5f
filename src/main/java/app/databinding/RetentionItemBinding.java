/*
 * Binds the retention block layout on its own: mapBindings fills a 10-slot array, with slot 0 as
 * the root and slots 1 to 9 as the three steps' layouts, texts and buttons. The constructor hands
 * these to RetentionBaseBinding in that order. There are no variables, includes or observed
 * fields, so the bind cycle only sets and clears one dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import tap.play.game.earn.rewards.R;

public class RetentionItemBinding extends RetentionBaseBinding {

    @Nullable
    public static final IncludedLayouts sIncludes;

    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.retention_step_one, 1);
        sViewsWithIds.put(R.id.retention_step_one_text, 2);
        sViewsWithIds.put(R.id.retention_step_one_button, 3);
        sViewsWithIds.put(R.id.retention_step_two, 4);
        sViewsWithIds.put(R.id.retention_step_two_text, 5);
        sViewsWithIds.put(R.id.retention_step_two_button, 6);
        sViewsWithIds.put(R.id.retention_step_three, 7);
        sViewsWithIds.put(R.id.retention_step_three_text, 8);
        sViewsWithIds.put(R.id.retention_step_three_button, 9);
    }

    public long mDirtyFlags = -1L;

    public RetentionItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has ten slots: the root plus the nine ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    public RetentionItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is zero because nothing in this layout is observed; slot 0, the
        // root, becomes retentionLayout.
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[0], (ConstraintLayout) bindings[1], (TextView) bindings[2], (TextView) bindings[3], (ConstraintLayout) bindings[4], (TextView) bindings[5], (TextView) bindings[6], (ConstraintLayout) bindings[7], (TextView) bindings[8], (TextView) bindings[9]);
        this.retentionLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        // Schedules a rebind; executeBindings then only resets the flag, since no view here takes
        // a bound value.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        // There are no included bindings to ask, so only the own flag decides.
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
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
