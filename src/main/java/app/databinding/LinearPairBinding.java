/*
 * Concrete ContainerBinding for a layout with a root LinearLayout and three views found by id. It
 * has no variables and no observed fields, so a binding pass only clears mDirtyFlags, after which
 * hasPendingBindings turns false.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import tap.play.game.earn.rewards.R;

public class LinearPairBinding extends ContainerBinding {

	@Nullable
	public static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	public static final SparseIntArray sViewsWithIds;
	static {
		// Ids fill slots 1 to 3. Slot 0, the root, is found by tag, so the array size below is 4.
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.pe, 1);
		sViewsWithIds.put(R.id.a73, 2);
		sViewsWithIds.put(R.id.a78, 3);
	}

	public long mDirtyFlags = -1L;

	public LinearPairBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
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
			// Any non-zero value makes hasPendingBindings true until executeBindings clears it.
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

	public LinearPairBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// With a count of 0 no observable is registered, so onFieldChange has nothing to route.
		super(bindingComponent, root, 0
				, (LinearLayout) bindings[0]
				, (LinearLayout) bindings[1]
				, (TextView) bindings[2]
				, (ImageView) bindings[3]
		);
		this.container.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

}
