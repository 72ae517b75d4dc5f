/*
 * Binds the settings layout to a SettingViewModel so that the model's cacheSize observable string
 * appears in subtitleText. Calling setViewModel, calling invalidateAll or changing the observable
 * sets a dirty bit and schedules a rebind. executeBindings then takes a snapshot of the bits,
 * clears them, re-registers the current observable in local slot 0 and writes its value. The
 * static id table and mapBindings supply the views, which the constructor passes to the parent in
 * its parameter order.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class SettingBinding extends SettingBaseBinding {
	
	@Nullable
	public static final ViewDataBinding.IncludedLayouts includedLayouts = null;
	
	/**
	 * Entries start at slot 2. Slot 0 is the root and slot 1 is subtitleText, and neither appears
	 * in this table.
	 */
	@Nullable
	public static final android.util.SparseIntArray viewIdMap = new android.util.SparseIntArray();
	
	static {
		viewIdMap.put(tap.play.game.earn.rewards.R.id.gz, 2);
		viewIdMap.put(tap.play.game.earn.rewards.R.id.lr, 3);
		viewIdMap.put(tap.play.game.earn.rewards.R.id.a4u, 4);
		viewIdMap.put(tap.play.game.earn.rewards.R.id.a4x, 5);
		viewIdMap.put(tap.play.game.earn.rewards.R.id.yp, 6);
		viewIdMap.put(tap.play.game.earn.rewards.R.id.a4v, 7);
		viewIdMap.put(tap.play.game.earn.rewards.R.id.mn, 8);
		viewIdMap.put(tap.play.game.earn.rewards.R.id.ys, 9);
		viewIdMap.put(tap.play.game.earn.rewards.R.id.a5o, 10);
		viewIdMap.put(tap.play.game.earn.rewards.R.id.m7, 11);
		viewIdMap.put(tap.play.game.earn.rewards.R.id.z4, 12);
		viewIdMap.put(tap.play.game.earn.rewards.R.id.a_7, 13);
		viewIdMap.put(tap.play.game.earn.rewards.R.id.a31, 14);
		viewIdMap.put(tap.play.game.earn.rewards.R.id.z3, 15);
		viewIdMap.put(tap.play.game.earn.rewards.R.id.a_6, 16);
		viewIdMap.put(tap.play.game.earn.rewards.R.id.a30, 17);
	}
	
	public long mDirtyFlags = -1L;
	
	/**
	 * Sets bit 0x2 so that the next executeBindings reads cacheSize from the new model. It then
	 * notifies listeners of property id 1 and schedules a rebind. The bit is updated under the
	 * same lock that executeBindings uses to take its snapshot.
	 */
	public void setViewModel(@Nullable tap.coin.make.money.online.take.surveys.ui.setting.SettingViewModel ViewModel) {
		this.mViewModel = ViewModel;
		synchronized(this) {
			mDirtyFlags |= 0x2L;
		}
		notifyPropertyChanged(1);
		super.requestRebind();
	}
	
	public SettingBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// The array size of 18 counts the root, subtitleText and the sixteen ids listed in the
		// table.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 18
			, includedLayouts, viewIdMap));
	}
	public SettingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// A local field count of 1 reserves observable slot 0, which holds the cacheSize field
		// registered in executeBindings. Views are passed in parameter order. For example, slot 2
		// becomes titleBar, slot 0 becomes rootLayout and slot 1 becomes subtitleText.
		super(bindingComponent, root, 1
			, (tap.coin.make.money.online.take.surveys.view.titlebar.CommonTitleBar) bindings[2]
			, (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
			, (android.widget.ImageView) bindings[3]
			, (android.widget.ImageView) bindings[11]
			, (android.widget.ImageView) bindings[8]
			, (android.widget.RelativeLayout) bindings[6]
			, (android.widget.RelativeLayout) bindings[9]
			, (android.widget.RelativeLayout) bindings[15]
			, (android.widget.RelativeLayout) bindings[12]
			, (android.widget.ToggleButton) bindings[17]
			, (android.widget.ToggleButton) bindings[14]
			, (android.widget.TextView) bindings[4]
			, (android.widget.TextView) bindings[7]
			, (android.widget.TextView) bindings[5]
			, (android.widget.TextView) bindings[10]
			, (android.widget.TextView) bindings[1]
			, (android.widget.TextView) bindings[16]
			, (android.widget.TextView) bindings[13]
			);
		this.rootLayout.setTag(null);
		// Both views whose tags are cleared here are the ones taken from slots 0 and 1, outside
		// viewIdMap.
		this.subtitleText.setTag(null);
		setRootTag(root);
		invalidateAll();
	}
	
	@Override
	public void invalidateAll() {
		synchronized(this) {
			// Bit 0x4 is the full-refresh bit. It falls inside the 0x7 mask, so executeBindings
			// updates the text even when no model is set. For example, right after the constructor
			// the flags are 4, and 4 & 7 = 4, which is nonzero, so the text update runs.
			mDirtyFlags = 4;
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
			setViewModel((tap.coin.make.money.online.take.surveys.ui.setting.SettingViewModel) variable);
		} else {
			variableSet = false;
		}
		return variableSet;
	}
	
	@Override
	public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// Only local field 0 is handled, which is the cacheSize observable registered in
		// executeBindings. Changes reported from any other slot return false.
		switch (localFieldId) {
			case 0 :
				return onTextFieldChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
		}
		return false;
	}
	/**
	 * fieldId 0 sets bit 0x1 and returns true, so the base class treats the change as needing a
	 * rebind. Any other property id is ignored and returns false.
	 */
	public final boolean onTextFieldChanged(androidx.databinding.ObservableField<java.lang.String> TextField
		, int fieldId) {
		switch (fieldId) {
			case 0: {
				synchronized(this) {
					mDirtyFlags |= 0x1L;
				}
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void executeBindings() {
		// Copying the flags and zeroing them under the lock keeps any change that arrives
		// mid-pass. Such a change sets new bits for the next pass instead of being wiped out.
		long dirtyFlags = 0;
		synchronized(this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		tap.coin.make.money.online.take.surveys.ui.setting.SettingViewModel viewModel = mViewModel;
		java.lang.String textFieldGet = null;
		androidx.databinding.ObservableField<java.lang.String> textField = null;
		
		// Any of the three bits triggers a re-read. For example, after only setViewModel the flags
		// are 0x2, and 0x2 & 0x7 = 2, which is nonzero.
		if ((dirtyFlags & 0x7L) != 0) {
			
			
			if (viewModel != null) {
				// read viewModel.cacheSize
				textField = viewModel.cacheSize;
			}
			// Registration runs even when textField is null. A null value drops the listener on
			// the previous model's field, and a new field replaces the old one. This way only the
			// current cacheSize can reach onFieldChange.
			updateRegistration(0, textField);
			
			
			if (textField != null) {
				// read viewModel.cacheSize.get()
				textFieldGet = textField.get();
			}
		}
		if ((dirtyFlags & 0x7L) != 0) {
			
			// If there is no model or no field, textFieldGet stays null and is passed through as
			// the subtitle text.
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, textFieldGet);
		}
	}
}
