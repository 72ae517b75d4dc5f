/*
 * Binds an amount display layout in which the root ConstraintLayout is itself one of the bound
 * views. mapBindings fills a six-slot array, and the constructor passes those slots to the parent
 * in its parameter order. invalidateAll and executeBindings set and clear a single dirty flag. No
 * variables or observables are wired, so a rebind does nothing beyond clearing that flag.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class NumberDanceBinding extends NumberDanceBaseBinding {
	
	@Nullable
	public static final ViewDataBinding.IncludedLayouts includedLayouts = null;
	
	/**
	 * Numbering starts at 1 because slot 0 is the root layout.
	 */
	@Nullable
	public static final android.util.SparseIntArray viewIdMap = new android.util.SparseIntArray();
	
	static {
		viewIdMap.put(tap.play.game.earn.rewards.R.id.mp, 1);
		viewIdMap.put(tap.play.game.earn.rewards.R.id.pw, 2);
		viewIdMap.put(tap.play.game.earn.rewards.R.id.m_, 3);
		viewIdMap.put(tap.play.game.earn.rewards.R.id.a5s, 4);
		viewIdMap.put(tap.play.game.earn.rewards.R.id.a87, 5);
	}
	
	public long mDirtyFlags = -1L;
	
	public NumberDanceBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// The array size of 6 counts the root plus the five mapped ids.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 6
			, includedLayouts, viewIdMap));
	}
	public NumberDanceBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Slot 0, the root, becomes rootLayout. Slot 3 becomes icon, slot 4 becomes amountText and
		// slot 5 becomes labelText. Slots 1 and 2 go to parameters that the parent does not store.
		super(bindingComponent, root, 0
			, (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
			, (android.widget.ImageView) bindings[3]
			, (android.widget.ImageView) bindings[1]
			, (android.widget.LinearLayout) bindings[2]
			, (tap.coin.make.money.online.take.surveys.view.NumberDanceTextView) bindings[4]
			, (android.widget.TextView) bindings[5]
			);
		// The root's tag is cleared, and then setRootTag links the binding to that same view.
		this.rootLayout.setTag(null);
		setRootTag(root);
		invalidateAll();
	}
	
	@Override
	public void invalidateAll() {
		synchronized(this) {
			// The flag value 1 means that everything is pending. It stays set until
			// executeBindings stores 0.
			mDirtyFlags = 1;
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
		return true;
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
