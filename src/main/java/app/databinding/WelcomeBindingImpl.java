/*
 * Binds a FrameLayout root holding a title bar, an image, a linear layout and three containers,
 * none of them bound to data. The constructor maps seven slots, passes six views to
 * BaseTitleLayoutBinding, and schedules a pass that only clears the dirty flag. setVariable
 * recognises one id, for a WelcomeViewModel.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import tap.coin.make.money.online.take.surveys.ui.welcome.WelcomeViewModel;
import tap.coin.make.money.online.take.surveys.view.titlebar.CommonTitleBar;
import tap.play.game.earn.rewards.R;

public class WelcomeBindingImpl extends BaseTitleLayoutBinding {

    @Nullable
    public static final IncludedLayouts sIncludes = null;

    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the root FrameLayout, so the six ids fill slots 1 to 6 and mapBindings is
        // asked for 7.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fn, 1);
        sViewsWithIds.put(R.id.a3v, 2);
        sViewsWithIds.put(R.id.jb, 3);
        sViewsWithIds.put(R.id.q7, 4);
        sViewsWithIds.put(R.id.c5, 5);
        sViewsWithIds.put(R.id.ja, 6);
    }

    @NonNull
    public final FrameLayout mboundView0;

    public long mDirtyFlags = -1L;

    public WelcomeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    public WelcomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 is the ConstraintLayout container, slot 6 the left frame and slot 3 the right
        // frame. Swapping the two frames would still compile and cast, but would put content in
        // the wrong place.
        super(bindingComponent, root, 0, (ImageView) bindings[5], (ConstraintLayout) bindings[1], (FrameLayout) bindings[6],
                (FrameLayout) bindings[3], (LinearLayout) bindings[4], (CommonTitleBar) bindings[2]);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 2 is a non-zero marker; executeBindings reads no individual bits, so the exact value
            // does not matter.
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

    public void setViewModel(@Nullable WelcomeViewModel variable) {
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 1 is recognised. Returning false for other ids tells the caller that this layout
        // has no such variable.
        if (1 == variableId) {
            setViewModel((WelcomeViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because the local field count is 0 and nothing is registered.
        return false;
    }
}
