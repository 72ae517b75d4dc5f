/*
 * Concrete RefreshListBinding for a layout whose ConstraintLayout root holds a SmartRefreshLayout
 * and a RecyclerView found by id. It accepts a ShareGetViewModel under variable id 1 but binds no
 * values to views, and its pass only clears mDirtyFlags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import tap.coin.make.money.online.take.surveys.ui.shareget.ShareGetViewModel;
import tap.play.game.earn.rewards.R;

public class ShareGetBinding extends RefreshListBinding {

	@Nullable
	public static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	public static final SparseIntArray sViewsWithIds;
	static {
		// The constructor puts the refresh layout in slot 1 and the list in slot 2. Slot 0 is the
		// root, so 3 slots are requested.
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.y8, 1);
		sViewsWithIds.put(R.id.y7, 2);
	}

	@NonNull
	public final ConstraintLayout rootLayout;
	public long mDirtyFlags = -1L;

	public ShareGetBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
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
			// Sets the pending value to 2; hasPendingBindings reports true until executeBindings
			// resets it to 0.
			mDirtyFlags = 2L;
		}
		requestRebind();
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		// Id 1 is cast to ShareGetViewModel and reported as applied; any other id returns false.
		if (1 == variableId) {
			setViewModel((ShareGetViewModel) variable);
		}
		else {
			return false;
		}
		return true;
	}

	public void setViewModel(@Nullable ShareGetViewModel viewModel) {
	}

	@Override
	public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	public ShareGetBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0
				, (RecyclerView) bindings[2]
				, (SmartRefreshLayout) bindings[1]
		);
		// The root comes from slot 0, and its lookup tag is cleared before the binding tags it.
		this.rootLayout = (ConstraintLayout) bindings[0];
		this.rootLayout.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

}
