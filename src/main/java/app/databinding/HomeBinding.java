/*
 * Binds the layout behind FragmentPersonalBinding, which declares no variables. Construction walks
 * the view tree once, collects the root and twenty id-matched views into a 21-slot array, and
 * passes slots 1 to 20 up to the base fields. After that only dirty-flag bookkeeping remains:
 * invalidateAll marks the binding dirty and asks for a rebind, and executeBindings just clears the
 * mark, since no view depends on data.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.youth.banner.Banner;
import tap.coin.make.money.online.take.surveys.view.NumberDanceTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import tap.play.game.earn.rewards.R;

public class HomeBinding extends FragmentPersonalBinding {

    @Nullable
    public static final IncludedLayouts sIncludes;

    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id names the array slot it fills: R.id.pf_a fills slot 1, which the constructor
        // passes as the first view argument, field a; pf_b through pf_t follow the same way up to
        // slot 20.
        sViewsWithIds.put(R.id.pf_a, 1);
        sViewsWithIds.put(R.id.pf_b, 2);
        sViewsWithIds.put(R.id.pf_c, 3);
        sViewsWithIds.put(R.id.pf_d, 4);
        sViewsWithIds.put(R.id.pf_e, 5);
        sViewsWithIds.put(R.id.pf_f, 6);
        sViewsWithIds.put(R.id.pf_g, 7);
        sViewsWithIds.put(R.id.pf_h, 8);
        sViewsWithIds.put(R.id.pf_i, 9);
        sViewsWithIds.put(R.id.pf_j, 10);
        sViewsWithIds.put(R.id.pf_k, 11);
        sViewsWithIds.put(R.id.pf_l, 12);
        sViewsWithIds.put(R.id.pf_m, 13);
        sViewsWithIds.put(R.id.pf_n, 14);
        sViewsWithIds.put(R.id.pf_o, 15);
        sViewsWithIds.put(R.id.pf_p, 16);
        sViewsWithIds.put(R.id.pf_q, 17);
        sViewsWithIds.put(R.id.pf_r, 18);
        sViewsWithIds.put(R.id.pf_s, 19);
        sViewsWithIds.put(R.id.pf_t, 20);
    }

    /**
     * Only setTag is called on it here, so the general ViewGroup type covers any root container.
     */
    @NonNull
    public final android.view.ViewGroup mboundView0;

    /**
     * Starts at -1 from the initializer, then invalidateAll sets it to 1 at the end of the
     * constructor; nonzero means a rebind is pending.
     */
    public long mDirtyFlags = -1L;

    public HomeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 21 is the root slot 0 plus twenty id slots; the count must exceed the highest slot in
        // sViewsWithIds or mapBindings has no room to store that view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }

    public HomeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (LinearLayout) bindings[1], (Banner) bindings[2], (LinearLayout) bindings[3], (LinearLayout) bindings[4], (TextView) bindings[5], (LinearLayout) bindings[6], (LinearLayout) bindings[7], (ImageView) bindings[8], (LinearLayout) bindings[9], (ImageView) bindings[10], (ImageView) bindings[11], (View) bindings[12], (ImageView) bindings[13], (TabLayout) bindings[14], (NumberDanceTextView) bindings[15], (TextView) bindings[16], (TextView) bindings[17], (TextView) bindings[18], (LinearLayout) bindings[19], (ViewPager) bindings[20]);
        this.mboundView0 = (android.view.ViewGroup) bindings[0];
        // Clears the binding tag mapBindings read to find the root.
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        // requestRebind schedules executeBindings instead of running it now; until then the flag
        // set above makes hasPendingBindings return true.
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
        // No variables exist in this layout, so every id is refused with false.
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable field is tracked and nothing here changes
        // the flag.
        return false;
    }
}
