/*
 * Binds the retention offer detail screen: it finds every view of the layout once, hands them to
 * OfferWallDetailBinding and wires in two included sub-layouts. The static tables tell mapBindings
 * which slot of a 42-entry array each view fills, and the constructor casts each slot to its
 * field. There are no variables or observed fields, so the bind cycle only clears this binding's
 * own dirty flag. Invalidation, pending checks and execution are passed on to the two included
 * bindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import tap.coin.make.money.online.take.surveys.view.titlebar.CommonTitleBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import tap.play.game.earn.rewards.R;

public class RetentionDetailBinding extends OfferWallDetailBinding {

    @Nullable
    public static final IncludedLayouts sIncludes;

    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // The size matches the 42 binding slots: 0 is the root, 1 the main layout, 2 and 3 the
        // included layouts, and 4 to 41 the views listed below.
        sIncludes = new IncludedLayouts(42);
        // The view in slot 1 holds two includes, tagged layout_cpl and layout_retention, whose
        // bindings go to slots 2 and 3 and are inflated from the two given layouts in that order.
        sIncludes.setIncludes(1, new String[] {"layout_cpl", "layout_retention"}, new int[] {2, 3}, new int[] {R.layout.ck, R.layout.cv});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.owd_title_bar, 4);
        sViewsWithIds.put(R.id.owd_scroll_view, 5);
        sViewsWithIds.put(R.id.owd_iv_logo, 6);
        sViewsWithIds.put(R.id.owd_tv_title, 7);
        sViewsWithIds.put(R.id.owd_tv_status, 8);
        sViewsWithIds.put(R.id.owd_tv_remain, 9);
        sViewsWithIds.put(R.id.owd_layout_offer_info, 10);
        sViewsWithIds.put(R.id.owd_layout_coin, 11);
        sViewsWithIds.put(R.id.owd_tv_coin, 12);
        sViewsWithIds.put(R.id.owd_layout_activation, 13);
        sViewsWithIds.put(R.id.owd_iv_activation_coin, 14);
        sViewsWithIds.put(R.id.owd_tv_activation_coin, 15);
        sViewsWithIds.put(R.id.owd_tv_activation_currency, 16);
        sViewsWithIds.put(R.id.owd_tv_activation_reward_label, 17);
        sViewsWithIds.put(R.id.owd_view_activation_divider, 18);
        sViewsWithIds.put(R.id.owd_layout_progress, 19);
        sViewsWithIds.put(R.id.owd_progress_activation, 20);
        sViewsWithIds.put(R.id.owd_tv_stage, 21);
        sViewsWithIds.put(R.id.owd_tv_farming_steps, 22);
        sViewsWithIds.put(R.id.owd_layout_instructions, 23);
        sViewsWithIds.put(R.id.owd_iv_instructions, 24);
        sViewsWithIds.put(R.id.owd_layout_step_desc, 25);
        sViewsWithIds.put(R.id.owd_tv_step_desc, 26);
        sViewsWithIds.put(R.id.owd_tv_check_all, 27);
        sViewsWithIds.put(R.id.owd_tv_feedback, 28);
        sViewsWithIds.put(R.id.owd_layout_level_bonus, 29);
        sViewsWithIds.put(R.id.owd_tv_level_bonus, 30);
        sViewsWithIds.put(R.id.owd_layout_expired, 31);
        sViewsWithIds.put(R.id.owd_tv_expired, 32);
        sViewsWithIds.put(R.id.owd_iv_more, 33);
        sViewsWithIds.put(R.id.owd_iv_refresh, 34);
        sViewsWithIds.put(R.id.owd_layout_empty, 35);
        sViewsWithIds.put(R.id.owd_layout_error, 36);
        sViewsWithIds.put(R.id.owd_layout_loading, 37);
        sViewsWithIds.put(R.id.owd_web_view, 38);
        sViewsWithIds.put(R.id.owd_layout_receive, 39);
        sViewsWithIds.put(R.id.owd_tv_receive, 40);
        sViewsWithIds.put(R.id.owd_iv_share, 41);
    }

    @NonNull
    public final ConstraintLayout mboundView0;

    /**
     * Starts with every bit set; the constructor's invalidateAll then narrows it to the single bit
     * this binding uses.
     */
    public long mDirtyFlags = -1L;

    public RetentionDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 42, sIncludes, sViewsWithIds));
    }

    public RetentionDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 2 as the local field count and casts each slot to the type the parent expects.
        // The slot numbers must match the tables above; for example, slot 4 is the title bar
        // because owd_title_bar maps to 4.
        super(bindingComponent, root, 2, (CommonTitleBar) bindings[4], (NestedScrollView) bindings[5], (LinearLayout) bindings[1], (BaseRecyclerListBinding) bindings[2], (RetentionBaseBinding) bindings[3], (ImageView) bindings[6], (TextView) bindings[7], (TextView) bindings[8], (TextView) bindings[9], (LinearLayout) bindings[10], (LinearLayout) bindings[11], (TextView) bindings[12], (LinearLayout) bindings[13], (ImageView) bindings[14], (TextView) bindings[15], (TextView) bindings[16], (TextView) bindings[17], (View) bindings[18], (LinearLayout) bindings[19], (ProgressBar) bindings[20], (TextView) bindings[21], (TextView) bindings[22], (LinearLayout) bindings[23], (ImageView) bindings[24], (LinearLayout) bindings[25], (TextView) bindings[26], (TextView) bindings[27], (TextView) bindings[28], (LinearLayout) bindings[29], (TextView) bindings[30], (LinearLayout) bindings[31], (TextView) bindings[32], (ImageView) bindings[33], (ImageView) bindings[34], (LinearLayout) bindings[35], (LinearLayout) bindings[36], (FrameLayout) bindings[37], (WebView) bindings[38], (LinearLayout) bindings[39], (TextView) bindings[40], (ImageView) bindings[41]);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the tags that mapBindings read on the root and the main layout, so those views'
        // tags are free for other code.
        this.mboundView0.setTag(null);
        this.layoutMain.setTag(null);
        // Registers each included binding as contained in this one, so their rebind requests are
        // routed through this binding.
        setContainedBinding(this.layoutTasks);
        setContainedBinding(this.layoutRetention);
        // Stores this binding on the root view so DataBindingUtil can return it for that view
        // later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        // The included bindings are invalidated after the own flag is set, so a full invalidate
        // also refreshes the task list and the retention block.
        layoutTasks.invalidateAll();
        layoutRetention.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true if this binding or either included binding still has work; the own flag
            // is read under the same lock that writes it.
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        if (layoutTasks.hasPendingBindings()) {
            return true;
        }
        if (layoutRetention.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
        // This binding has no expressions of its own, so executing only runs whatever the two
        // included bindings have pending.
        executeBindingsOn(layoutTasks);
        executeBindingsOn(layoutRetention);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables, so every id is refused with false.
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
