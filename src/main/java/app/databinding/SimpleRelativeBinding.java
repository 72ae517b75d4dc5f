/*
 * Maps a three-view layout. Two listed ids take slots 1 and 2, and the root RelativeLayout takes
 * slot 0. The constructor passes the views to the parent as image, container and text. No
 * variables or observables are bound, so the dirty flag is only ever set and then cleared.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class SimpleRelativeBinding extends SimpleRelativeBaseBinding {
	
	@Nullable
	public static final ViewDataBinding.IncludedLayouts includedLayouts = null;
	
	@Nullable
	public static final android.util.SparseIntArray viewIdMap = new android.util.SparseIntArray();
	
	static {
		viewIdMap.put(tap.play.game.earn.rewards.R.id.mi, 1);
		viewIdMap.put(tap.play.game.earn.rewards.R.id.a6p, 2);
	}
	
	public long mDirtyFlags = -1L;
	
	public SimpleRelativeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// The array size of 3 counts the root plus the two mapped ids.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 3
			, includedLayouts, viewIdMap));
	}
	public SimpleRelativeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Slot 1 becomes the image, slot 0, which is the root, becomes container, and slot 2
		// becomes the text view. The order follows the parent's parameters.
		super(bindingComponent, root, 0
			, (android.widget.ImageView) bindings[1]
			, (android.widget.RelativeLayout) bindings[0]
			, (android.widget.TextView) bindings[2]
			);
		// container is the root view, so its tag is cleared before setRootTag links the binding to
		// it.
		this.container.setTag(null);
		setRootTag(root);
		invalidateAll();
	}
	
	@Override
	public void invalidateAll() {
		synchronized(this) {
			// The flag value 1 means that everything is pending. It stays set until
			// executeBindings resets it to 0.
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
