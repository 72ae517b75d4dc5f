/*
 * Wires a personal information screen to its views. A static table assigns a slot to each of
 * eighteen view ids, and mapBindings fills a nineteen-slot array from the inflated root. The
 * constructor passes the mapped views to the parent in its parameter order and keeps the root
 * ConstraintLayout itself. setVariable routes id 1 to setViewModel, which stores nothing. The
 * dirty flag is set by invalidateAll and cleared by executeBindings, which writes nothing to the
 * views.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class PersonalInformationBinding extends PersonalInformationBaseBinding {
	
	@Nullable
	public static final ViewDataBinding.IncludedLayouts includedLayouts = null;
	
	/**
	 * Slots run from 1 to 18, with slot 0 reserved for the root.
	 */
	@Nullable
	public static final android.util.SparseIntArray viewIdMap = new android.util.SparseIntArray();
	
	static {
		viewIdMap.put(tap.play.game.earn.rewards.R.id.gz, 1);
		viewIdMap.put(tap.play.game.earn.rewards.R.id.oe, 2);
		viewIdMap.put(tap.play.game.earn.rewards.R.id.aa_, 3);
		viewIdMap.put(tap.play.game.earn.rewards.R.id.aa9, 4);
		viewIdMap.put(tap.play.game.earn.rewards.R.id.z6, 5);
		viewIdMap.put(tap.play.game.earn.rewards.R.id.a6m, 6);
		viewIdMap.put(tap.play.game.earn.rewards.R.id.aa8, 7);
		viewIdMap.put(tap.play.game.earn.rewards.R.id.z7, 8);
		viewIdMap.put(tap.play.game.earn.rewards.R.id.a93, 9);
		viewIdMap.put(tap.play.game.earn.rewards.R.id.mo, 10);
		viewIdMap.put(tap.play.game.earn.rewards.R.id.aaa, 11);
		viewIdMap.put(tap.play.game.earn.rewards.R.id.z5, 12);
		viewIdMap.put(tap.play.game.earn.rewards.R.id.a68, 13);
		viewIdMap.put(tap.play.game.earn.rewards.R.id.aa7, 14);
		viewIdMap.put(tap.play.game.earn.rewards.R.id.z8, 15);
		viewIdMap.put(tap.play.game.earn.rewards.R.id.a9h, 16);
		viewIdMap.put(tap.play.game.earn.rewards.R.id.aab, 17);
		viewIdMap.put(tap.play.game.earn.rewards.R.id.a7w, 18);
	}
	
	// views
	@NonNull
	public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
	
	public long mDirtyFlags = -1L;
	
	public PersonalInformationBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// The array size of 19 counts the root in slot 0 plus the eighteen mapped ids.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 19
			, includedLayouts, viewIdMap));
	}
	public PersonalInformationBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Arguments follow the parent's parameter order rather than slot order. The title bar
		// comes from slot 1, the two images from slots 10 and 2, the four relative layouts from
		// slots 12, 5, 8 and 15, and the text views follow. Changing a slot number here or in
		// viewIdMap moves a view into a different field. A view whose type changes in the layout
		// makes its cast throw.
		super(bindingComponent, root, 0
			, (tap.coin.make.money.online.take.surveys.view.titlebar.CommonTitleBar) bindings[1]
			, (android.widget.ImageView) bindings[10]
			, (android.widget.ImageView) bindings[2]
			, (android.widget.RelativeLayout) bindings[12]
			, (android.widget.RelativeLayout) bindings[5]
			, (android.widget.RelativeLayout) bindings[8]
			, (android.widget.RelativeLayout) bindings[15]
			, (android.widget.TextView) bindings[13]
			, (android.widget.TextView) bindings[6]
			, (android.widget.TextView) bindings[18]
			, (android.widget.TextView) bindings[9]
			, (android.widget.TextView) bindings[16]
			, (android.widget.TextView) bindings[14]
			, (android.widget.TextView) bindings[7]
			, (android.widget.TextView) bindings[4]
			, (android.widget.TextView) bindings[3]
			, (android.widget.TextView) bindings[11]
			, (android.widget.TextView) bindings[17]
			);
		// Slot 0 is the root itself, so it is held here rather than passed to the parent.
		this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
		this.mboundView0.setTag(null);
		// After the root's tag is cleared, setRootTag links this binding to it so the binding can
		// be found from the view.
		setRootTag(root);
		// Starts the binding dirty, so hasPendingBindings reports true until the first
		// executeBindings.
		invalidateAll();
	}
	
	@Override
	public void invalidateAll() {
		synchronized(this) {
			// Any nonzero value counts as pending, and executeBindings resets it to 0.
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
		// Only id 1 is handled. Its value is cast to the personal information view model, which
		// throws if the object has another type. Any other id returns false.
		if (1 == variableId) {
			setViewModel((tap.coin.make.money.online.take.surveys.ui.information.PersonalInformationViewModel) variable);
		} else {
			variableSet = false;
		}
		return variableSet;
	}
	
	public void setViewModel(@Nullable tap.coin.make.money.online.take.surveys.ui.information.PersonalInformationViewModel ViewModel) {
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
