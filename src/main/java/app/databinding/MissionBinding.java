/*
 * Connects a mission layout to its views. The static id table tells mapBindings which array slot
 * each view id fills, and the constructor passes those slots on to the parent's fields.
 * invalidateAll, hasPendingBindings and executeBindings then cycle a dirty flag. setViewModel
 * stores nothing and executeBindings writes nothing to the views, so a rebind only resets the flag
 * to zero.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class MissionBinding extends MissionBaseBinding {
	
	@Nullable
	public static final ViewDataBinding.IncludedLayouts includedLayouts = null;
	
	/**
	 * Maps each layout view id to its slot in the bindings array. Numbering starts at 1 because
	 * slot 0 holds the root LinearLayout.
	 */
	@Nullable
	public static final android.util.SparseIntArray viewIdMap = new android.util.SparseIntArray();
	
	static {
		viewIdMap.put(tap.play.game.earn.rewards.R.id.abu, 1);
		viewIdMap.put(tap.play.game.earn.rewards.R.id.ph, 2);
		viewIdMap.put(tap.play.game.earn.rewards.R.id.aa3, 3);
		viewIdMap.put(tap.play.game.earn.rewards.R.id.a9f, 4);
		viewIdMap.put(tap.play.game.earn.rewards.R.id.y8, 5);
		viewIdMap.put(tap.play.game.earn.rewards.R.id.y7, 6);
	}
	
	// views
	@NonNull
	public final android.widget.LinearLayout mboundView0;
	
	public long mDirtyFlags = -1L;
	
	public MissionBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// The array size of 7 counts the root in slot 0 plus the six mapped ids.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 7
			, includedLayouts, viewIdMap));
	}
	public MissionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Slots are passed in the parent's parameter order, not in numeric order. For example,
		// slot 2 becomes container, slot 6 becomes recyclerView and slot 1 becomes divider.
		// Changing a number in viewIdMap therefore hands a different view to that field, and a
		// cast fails if the view's type no longer matches.
		super(bindingComponent, root, 0
			, (android.widget.LinearLayout) bindings[2]
			, (androidx.recyclerview.widget.RecyclerView) bindings[6]
			, (com.scwang.smart.refresh.layout.SmartRefreshLayout) bindings[5]
			, (android.widget.TextView) bindings[4]
			, (android.widget.TextView) bindings[3]
			, (android.view.View) bindings[1]
			);
		this.mboundView0 = (android.widget.LinearLayout) bindings[0];
		this.mboundView0.setTag(null);
		// setRootTag links this binding to the root view so that it can later be looked up from
		// that view.
		setRootTag(root);
		// Marking everything dirty makes hasPendingBindings true until the first executeBindings
		// pass runs.
		invalidateAll();
	}
	
	@Override
	public void invalidateAll() {
		synchronized(this) {
			// Any nonzero value counts as pending. executeBindings is the only place that sets the
			// flag back to 0.
			mDirtyFlags = 2;
		}
		requestRebind();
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
	public boolean setVariable(int variableId, @Nullable Object variable)  {
		boolean variableSet = true;
		if (1 == variableId) {
			setViewModel((tap.coin.make.money.online.take.surveys.ui.main.personal.mission.MissionViewModel) variable);
		} else {
			variableSet = false;
		}
		return variableSet;
	}
	
	public void setViewModel(@Nullable tap.coin.make.money.online.take.surveys.ui.main.personal.mission.MissionViewModel ViewModel) {
	}
	
	@Override
	public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}
	
	@Override
	public void executeBindings() {
		synchronized(this) {
			mDirtyFlags = 0;
		}
	}
}
