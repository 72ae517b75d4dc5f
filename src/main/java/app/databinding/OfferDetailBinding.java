/*
 * Binds the offer detail layout, which declares no variables but contains two included layouts
 * with bindings of their own. Construction maps the tree into nineteen slots: slot 0 is the root,
 * slot 1 the container holding the includes, slots 2 and 3 the included bindings, and slots 4 to
 * 18 views matched by id. The two child bindings are attached to this one, so dirty marks, pending
 * checks and rebinds pass through it to them; its own flag carries no data, since nothing here is
 * bound.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import tap.coin.make.money.online.take.surveys.view.titlebar.CommonTitleBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import tap.play.game.earn.rewards.R;

public class OfferDetailBinding extends OfferDetailBaseBinding {

    @Nullable
    public static final IncludedLayouts sIncludes;

    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Sized 19, the same as the slot count passed to mapBindings below.
        sIncludes = new IncludedLayouts(19);
        // Declares that the view in slot 1 contains two included layouts, whose bindings go to
        // slots 2 and 3, inflated from R.layout.cs and R.layout.ct respectively.
        sIncludes.setIncludes(1, new String[] {"layout_offer_content", "layout_offer_content_bg"}, new int[] {2, 3}, new int[] {R.layout.cs, R.layout.ct});
        sViewsWithIds = new SparseIntArray();
        // Ids start at slot 4 because slots 0 to 3 hold the root, the include container and the
        // two included bindings; slot 1 has no id entry and is found from its binding tag.
        sViewsWithIds.put(R.id.gz, 4);
        sViewsWithIds.put(R.id.w8, 5);
        sViewsWithIds.put(R.id.f3, 6);
        sViewsWithIds.put(R.id.a4n, 7);
        sViewsWithIds.put(R.id.f5, 8);
        sViewsWithIds.put(R.id.abw, 9);
        sViewsWithIds.put(R.id.a8w, 10);
        sViewsWithIds.put(R.id.o6, 11);
        sViewsWithIds.put(R.id.nh, 12);
        sViewsWithIds.put(R.id.o0, 13);
        sViewsWithIds.put(R.id.a5r, 14);
        sViewsWithIds.put(R.id.ew, 15);
        sViewsWithIds.put(R.id.es, 16);
        sViewsWithIds.put(R.id.p5, 17);
        sViewsWithIds.put(R.id.acg, 18);
    }

    @NonNull
    public final ConstraintLayout mboundView0;

    public long mDirtyFlags = -1L;

    public OfferDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 is the highest slot, 18, plus one; adding a slot means raising this and the
        // IncludedLayouts size together.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }

    public OfferDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 2 as the local field count, and maps slots out of numeric order: slot 4 becomes
        // titleBar, slot 1 mainLayout, and slots 2 and 3 content and media.
        super(bindingComponent, root, 2, (CommonTitleBar) bindings[4], (NestedScrollView) bindings[5], (LinearLayout) bindings[1], (OfferContentBgBinding) bindings[2], (BaseSurfaceBinding) bindings[3], (LinearLayout) bindings[6], (TextView) bindings[7], (ConstraintLayout) bindings[8], (View) bindings[9], (TextView) bindings[10], (ImageView) bindings[11], (ImageView) bindings[12], (ImageView) bindings[13], (TextView) bindings[14], (LinearLayout) bindings[15], (LinearLayout) bindings[16], (FrameLayout) bindings[17], (WebView) bindings[18]);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // As the include container, mainLayout carried a binding tag too; it is cleared like the
        // root's.
        this.mainLayout.setTag(null);
        // Makes this binding the container of each child, so a child's rebind request goes through
        // this binding instead of being scheduled on its own.
        setContainedBinding(this.content);
        setContainedBinding(this.media);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        // Children are marked dirty before the request, so the single rebind pass refreshes them
        // as well.
        content.invalidateAll();
        media.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        // Checks its own flag first, then each child; true if any part still has work pending.
        if (content.hasPendingBindings()) {
            return true;
        }
        if (media.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
        // Clears its own flag, then runs content's pending bindings and then media's, in that
        // order.
        executeBindingsOn(content);
        executeBindingsOn(media);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every field, so a change in either reserved field slot marks nothing
        // dirty.
        return false;
    }
}
