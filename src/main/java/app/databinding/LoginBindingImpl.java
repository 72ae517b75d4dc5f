/*
 * Binds a layout that has no live data expressions. The constructor maps the views into a 16-slot
 * array and hands them to the ActivityLoginBinding base. A dirty flag exists only so the
 * framework's rebind cycle completes. executeBindings simply clears that flag, and setVariable
 * accepts the view model id without binding any values.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import tap.coin.make.money.online.take.surveys.ui.login.LoginViewModel;
import tap.coin.make.money.online.take.surveys.view.titlebar.CommonTitleBar;
import tap.play.game.earn.rewards.R;

public class LoginBindingImpl extends databinding.ActivityLoginBinding {

    @Nullable
    public static final IncludedLayouts sIncludes = null;

    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Maps each view id to its slot in the bindings array. Slot 0 is the root and these ids
        // fill slots 1 to 15, which is why mapBindings is asked for 16 entries.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.a3v, 1);
        sViewsWithIds.put(R.id.o2, 2);
        sViewsWithIds.put(R.id.a7s, 3);
        sViewsWithIds.put(R.id.pj, 4);
        sViewsWithIds.put(R.id.yx, 5);
        sViewsWithIds.put(R.id.n9, 6);
        sViewsWithIds.put(R.id.a7u, 7);
        sViewsWithIds.put(R.id.yw, 8);
        sViewsWithIds.put(R.id.n8, 9);
        sViewsWithIds.put(R.id.a7t, 10);
        sViewsWithIds.put(R.id.a99, 11);
        sViewsWithIds.put(R.id.f7, 12);
        sViewsWithIds.put(R.id.a7v, 13);
        sViewsWithIds.put(R.id.n_, 14);
        sViewsWithIds.put(R.id.n5, 15);
    }

    @NonNull
    public final ConstraintLayout mboundView0;

    public long mDirtyFlags = -1L;

    public LoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's view tree and fills the array using sViewsWithIds; there
        // are no includes, so sIncludes is null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    public LoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are cast in the order the base constructor declares its views, so slot 12 is the
        // ConstraintLayout and slot 1 the title bar. A mismatched type fails with a
        // ClassCastException at runtime, while a same-type swap silently wires the wrong view.
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[12], (ImageView) bindings[15],
                (ImageView) bindings[9], (ImageView) bindings[6], (ImageView) bindings[14], (ImageView) bindings[2],
                (LinearLayout) bindings[4], (RelativeLayout) bindings[8], (RelativeLayout) bindings[5],
                (CommonTitleBar) bindings[1], (TextView) bindings[3], (TextView) bindings[10], (TextView) bindings[7],
                (TextView) bindings[13], (TextView) bindings[11]);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks everything dirty and schedules the first pass, so hasPendingBindings is true right
        // after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any non-zero value works as the marker, because executeBindings reads no individual
            // bits.
            this.mDirtyFlags = 2L;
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
    }

    public void setViewModel(@Nullable LoginViewModel variable) {
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable id 1 is the only one recognised. Returning false for other ids tells the caller
        // that this layout has no such variable.
        if (1 == variableId) {
            setViewModel((LoginViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, because the base was built with a local field count
        // of 0, so there is never a change to handle.
        return false;
    }
}
