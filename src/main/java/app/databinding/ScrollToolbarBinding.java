/*
 * Concrete binding for a collapsing-toolbar layout: a FrameLayout root holding an AppBarLayout, a
 * CollapsingToolbarLayout, a Toolbar, a title bar, a NestedScrollView and several image and text
 * views, all found by id. No variables or observables are bound, so executeBindings only clears
 * mDirtyFlags. The constructor maps the slots to the base class's arguments, keeps the root as
 * rootLayout and tags it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import tap.coin.make.money.online.take.surveys.view.titlebar.CommonTitleBar;
import tap.play.game.earn.rewards.R;

public class ScrollToolbarBinding extends BaseScrollToolbarBinding  {

	@Nullable
	public static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	public static final SparseIntArray sViewsWithIds;
	static {
		// Ids fill slots 1 to 16, and slot 8 takes its id from another package's R class. Slot 0,
		// the root, is found by tag, giving the 17 slots requested below.
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.a3v, 1);
		sViewsWithIds.put(R.id.c6, 2);
		sViewsWithIds.put(R.id.g4, 3);
		sViewsWithIds.put(R.id.oc, 4);
		sViewsWithIds.put(R.id.jc, 5);
		sViewsWithIds.put(R.id.lr, 6);
		sViewsWithIds.put(R.id.mw, 7);
		sViewsWithIds.put(com.fenreria.mediation.max.R.id.tv_title, 8);
		sViewsWithIds.put(R.id.a9u, 9);
		sViewsWithIds.put(R.id.a45, 10);
		sViewsWithIds.put(R.id.lw, 11);
		sViewsWithIds.put(R.id.w8, 12);
		sViewsWithIds.put(R.id.a4n, 13);
		sViewsWithIds.put(R.id.a9m, 14);
		sViewsWithIds.put(R.id.a9o, 15);
		sViewsWithIds.put(R.id.a9f, 16);
	}

	@NonNull
	public final FrameLayout rootLayout;
	/**
	 * Set to 1 by invalidateAll in the constructor; any non-zero value means a pass is pending.
	 */
	public long mDirtyFlags = -1L;

	public ScrollToolbarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
	}

	@Override
	public void executeBindings() {
		synchronized(this) {
			mDirtyFlags = 0L;
		}
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
			mDirtyFlags = 1L;
		}
		requestRebind();
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		return true;
	}

	@Override
	public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	public ScrollToolbarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Arguments follow the base constructor's parameter order, so the slot numbers are not
		// sequential; for example, slot 10 is the Toolbar and slot 12 the NestedScrollView.
		super(bindingComponent, root, 0
				, (AppBarLayout) bindings[2]
				, (CollapsingToolbarLayout) bindings[3]
				, (FrameLayout) bindings[5]
				, (ImageView) bindings[6]
				, (ImageButton) bindings[11]
				, (ImageView) bindings[7]
				, (ImageView) bindings[4]
				, (NestedScrollView) bindings[12]
				, (CommonTitleBar) bindings[1]
				, (Toolbar) bindings[10]
				, (TextView) bindings[13]
				, (TextView) bindings[16]
				, (TextView) bindings[14]
				, (TextView) bindings[15]
				, (TextView) bindings[9]
				, (TextView) bindings[8]
		);
		// The root comes from slot 0 and is stored in this class, not in the base class.
		this.rootLayout = (FrameLayout) bindings[0];
		this.rootLayout.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

}
