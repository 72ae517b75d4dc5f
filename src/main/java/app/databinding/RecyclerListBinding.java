/*
 * Concrete binding for a layout with a root ConstraintLayout, three RecyclerView lists, and
 * several text, image and plain View children located by id. It declares no variables and
 * registers no observables, so its binding pass only clears the dirty flag. Its real work is in
 * the constructor, which sorts the mapped slots into the base constructor's arguments and tags the
 * root.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import tap.play.game.earn.rewards.R;

public class RecyclerListBinding extends BaseRecyclerListBinding {

	@Nullable
	public static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	public static final SparseIntArray sViewsWithIds;
	static {
		// Ids fill slots 1 to 17. Slot 0 is the root, so 18 slots are requested below.
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.ab8, 1);
		sViewsWithIds.put(R.id.ab_, 2);
		sViewsWithIds.put(R.id.a_9, 3);
		sViewsWithIds.put(R.id.a__, 4);
		sViewsWithIds.put(R.id.a_a, 5);
		sViewsWithIds.put(R.id.jp, 6);
		sViewsWithIds.put(R.id.o8, 7);
		sViewsWithIds.put(R.id.a_8, 8);
		sViewsWithIds.put(R.id.zi, 9);
		sViewsWithIds.put(R.id.zj, 10);
		sViewsWithIds.put(R.id.pr, 11);
		sViewsWithIds.put(R.id.ej, 12);
		sViewsWithIds.put(R.id.abi, 13);
		sViewsWithIds.put(R.id.a4o, 14);
		sViewsWithIds.put(R.id.a4p, 15);
		sViewsWithIds.put(R.id.a4q, 16);
		sViewsWithIds.put(R.id.zk, 17);
	}

	/**
	 * Starts at -1, is set to 1 by the constructor's invalidateAll, and is reset to 0 by
	 * executeBindings.
	 */
	public long mDirtyFlags = -1L;

	public RecyclerListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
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

	/**
	 * Slots are passed in the base constructor's parameter order, not slot order, so the index on
	 * each cast is what links a view to its parameter. The root from slot 0 goes second.
	 */
	public RecyclerListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0
				, (ConstraintLayout) bindings[12]
				, (ConstraintLayout) bindings[0]
				, (FrameLayout) bindings[6]
				, (ImageView) bindings[7]
				, (LinearLayout) bindings[11]
				, (RecyclerView) bindings[9]
				, (RecyclerView) bindings[10]
				, (RecyclerView) bindings[17]
				, (TextView) bindings[14]
				, (TextView) bindings[15]
				, (TextView) bindings[16]
				, (TextView) bindings[8]
				, (TextView) bindings[3]
				, (TextView) bindings[4]
				, (TextView) bindings[5]
				, (View) bindings[1]
				, (View) bindings[2]
				, (View) bindings[13]
		);
		// rootLayout is not declared here, so it comes from the base class. Its tag is cleared
		// before the root is tagged with this binding.
		this.rootLayout.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

}
