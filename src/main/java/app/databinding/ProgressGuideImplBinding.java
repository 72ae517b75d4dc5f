/*
 * Concrete binding for a layout rooted in a RelativeLayout with no bound expressions. mapBindings
 * fills four slots, the three id-marked views go to the base class, and the root's tag is cleared
 * before this binding is stored on the root. The one requested pass only clears the dirty flag, so
 * the views keep whatever state other code gives them.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tap.play.game.earn.rewards.R;

public class ProgressGuideImplBinding extends ProgressGuideBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The root is slot 0; these ids fill slots 1 to 3.
        sViewsWithIds.put(R.id.acg, 1);
        sViewsWithIds.put(R.id.a3v, 2);
        sViewsWithIds.put(R.id.xg, 3);
    }
    // views
    @NonNull
    public final android.widget.RelativeLayout rootLayout;

    public ProgressGuideImplBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public ProgressGuideImplBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 fills the progressGuide parameter, slot 2 the title bar and slot 1 the frame
        // layout; no observables are registered.
        super(bindingComponent, root, 0
            , (tap.coin.make.money.online.take.surveys.view.ProgressGuideView) bindings[3]
            , (tap.coin.make.money.online.take.surveys.view.titlebar.CommonTitleBar) bindings[2]
            , (android.widget.FrameLayout) bindings[1]
            );
        // Cast to RelativeLayout because that is the root type this binding expects; a different
        // root type would fail here with a ClassCastException.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole pass; hasPendingBindings then stays false until
            // invalidateAll is called again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
