/*
 * Keeps six text inputs and the six ObservableField<String> values of BindMobileViewModel in step
 * in both directions. Setting the model, or a change from an observed field, sets bits in
 * mDirtyFlags and schedules a pass. executeBindings takes and clears those bits, re-reads and
 * re-registers only the fields whose bits are set, and writes their values to the views. On a full
 * invalidation it also attaches six InverseBindingListener watchers; each copies a view's text
 * back into its field, which marks that field dirty again.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import tap.coin.make.money.online.take.surveys.ui.mobile.BindMobileViewModel;
import tap.coin.make.money.online.take.surveys.view.titlebar.CommonTitleBar;
import tap.play.game.earn.rewards.R;

public class BindMobileBinding extends BaseBindMobileBinding {

	@Nullable
	public static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	public static final SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.gz, 7);
		sViewsWithIds.put(R.id.eo, 8);
		sViewsWithIds.put(R.id.abi, 9);
		sViewsWithIds.put(R.id.nl, 10);
		sViewsWithIds.put(R.id.abk, 11);
		sViewsWithIds.put(R.id.abm, 12);
		sViewsWithIds.put(R.id.o3, 13);
		sViewsWithIds.put(R.id.abp, 14);
		sViewsWithIds.put(R.id.a9r, 15);
		sViewsWithIds.put(R.id.a5t, 16);
		sViewsWithIds.put(R.id.ep, 17);
		sViewsWithIds.put(R.id.abj, 18);
		sViewsWithIds.put(R.id.nm, 19);
		sViewsWithIds.put(R.id.abl, 20);
		sViewsWithIds.put(R.id.abo, 21);
		sViewsWithIds.put(R.id.o4, 22);
		sViewsWithIds.put(R.id.abq, 23);
		sViewsWithIds.put(R.id.a9s, 24);
		sViewsWithIds.put(R.id.a5u, 25);
	}

	@NonNull
	public final ConstraintLayout rootLayout;
	/**
	 * Pending-work bits: 1 verifyCode, 2 phoneNumber, 4 mailAccount, 8 areaCode, 0x10 mailDomain,
	 * 0x20 password, 0x40 model replaced, 0x80 full invalidation. The constructor's invalidateAll
	 * overwrites the starting value of -1 with 0x80, and every later access holds this object's
	 * lock.
	 */
	public long mDirtyFlags = -1L;

	public BindMobileBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
	}

	/**
	 * ObservableField sends property id 0 on set, so only that id sets bit 1 and returns true,
	 * which lets the base binding schedule a rebind; other ids return false. The five handlers
	 * below work the same way, each with its own bit.
	 */
	public final boolean onChangeVerifyCode(ObservableField<String> field, int fieldId) {
		if (fieldId == 0) {
			synchronized(this) {
				mDirtyFlags |= 1;
			}
			return true;
		}
		return false;
	}

	public final boolean onChangePhoneNumber(ObservableField<String> field, int fieldId) {
		if (fieldId == 0) {
			synchronized(this) {
				mDirtyFlags |= 2;
			}
			return true;
		}
		return false;
	}

	public final boolean onChangeMailAccount(ObservableField<String> field, int fieldId) {
		if (fieldId == 0) {
			synchronized(this) {
				mDirtyFlags |= 4;
			}
			return true;
		}
		return false;
	}

	public final boolean onChangeAreaCode(ObservableField<String> field, int fieldId) {
		if (fieldId == 0) {
			synchronized(this) {
				mDirtyFlags |= 8;
			}
			return true;
		}
		return false;
	}

	public final boolean onChangeMailDomain(ObservableField<String> field, int fieldId) {
		if (fieldId == 0) {
			synchronized(this) {
				mDirtyFlags |= 0x10L;
			}
			return true;
		}
		return false;
	}

	public final boolean onChangePassword(ObservableField<String> field, int fieldId) {
		if (fieldId == 0) {
			synchronized(this) {
				mDirtyFlags |= 0x20L;
			}
			return true;
		}
		return false;
	}

	@Override
	public void executeBindings() {
		// Takes and clears the bits in one locked step. A change that arrives while the views are
		// being updated then sets fresh bits for the next pass instead of being lost.
		long dirtyFlags = 0;
		synchronized(this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		String nAreaCode = null;
		String nMailDomainGet = null;
		String nVerifyCodeGet = null;
		String nPasswordGet = null;
		String nPhoneNumberGet = null;
		String nMailAccountGet = null;
		// With a null model every field below stays null, so that pass drops the registrations and
		// writes null text to the views.
		BindMobileViewModel model = viewModel;
		if ((0xffL & dirtyFlags) != 0) {
			// Each mask joins the field's own bit with 0x40 and 0x80: 0xc1 = 0x80 | 0x40 | 0x01,
			// so verifyCode is re-read when it changed, when the model was replaced, or on a full
			// invalidation. A pass with only bit 2 set skips the other five blocks and touches
			// only phoneNumberInput.
			if ((dirtyFlags & 0xc1L) != 0) {
				ObservableField<String> verifyCode = null;
				if (model != null) {
					verifyCode = model.verifyCode;}
				// Listens to the field under local id 0 and replaces any earlier registration
				// there. Ids 0 to 5 must match the cases in onFieldChange and the count of 6 given
				// to the base constructor.
				updateRegistration(0, verifyCode);
				if (verifyCode != null) {
					nVerifyCodeGet = verifyCode.get();}
			}
			if ((dirtyFlags & 0xc2L) != 0) {
				ObservableField<String> phoneNumber = null;
				if (model != null) {
					phoneNumber = model.phoneNumber;}
				updateRegistration(1, phoneNumber);
				if (phoneNumber != null) {
					nPhoneNumberGet = phoneNumber.get();}
			}
			if ((dirtyFlags & 0xc4L) != 0) {
				ObservableField<String> mailAccount = null;
				if (model != null) {
					mailAccount = model.mailAccount;}
				updateRegistration(2, mailAccount);
				if (mailAccount != null) {
					nMailAccountGet = mailAccount.get();}
			}
			if ((dirtyFlags & 0xc8L) != 0) {
				ObservableField<String> areaCode = null;
				if (model != null) {
					areaCode = model.areaCode;}
				updateRegistration(3, areaCode);
				if (areaCode != null) {
					nAreaCode = areaCode.get();}
			}
			if ((dirtyFlags & 0xd0L) != 0) {
				ObservableField<String> mailDomain = null;
				if (model != null) {
					mailDomain = model.mailDomain;}
				updateRegistration(4, mailDomain);
				if (mailDomain != null) {
					nMailDomainGet = mailDomain.get();}
			}
			if ((dirtyFlags & 0xe0L) != 0) {
				ObservableField<String> password = null;
				if (model != null) {
					password = model.password;}
				updateRegistration(5, password);
				if (password != null) {
					nPasswordGet = password.get();}
			}
		}
		// Views use the same masks, so each view is written only on the pass that re-read its
		// field.
		if ((dirtyFlags & 0xc8L) != 0) {
			TextViewBindingAdapter.setText(this.areaCodeInput, nAreaCode);
		}
		// Watchers are attached only on a full invalidation. A model swap keeps them, because each
		// listener reads viewModel when it fires.
		if ((dirtyFlags & 0x80L) != 0) {
			TextViewBindingAdapter.setTextWatcher(this.areaCodeInput, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, firstTextListener);
			TextViewBindingAdapter.setTextWatcher(this.phoneNumberInput, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, secondTextListener);
			TextViewBindingAdapter.setTextWatcher(this.passwordInput, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, thirdTextListener);
			TextViewBindingAdapter.setTextWatcher(this.verifyCodeInput, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, fourthTextListener);
			TextViewBindingAdapter.setTextWatcher(this.mailAccountView, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, fifthTextListener);
			TextViewBindingAdapter.setTextWatcher(this.mailDomainView, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, sixthTextListener);
		}
		if ((dirtyFlags & 0xc2L) != 0) {
			TextViewBindingAdapter.setText(this.phoneNumberInput, nPhoneNumberGet);
		}
		if ((dirtyFlags & 0xe0L) != 0) {
			TextViewBindingAdapter.setText(this.passwordInput, nPasswordGet);
		}
		if ((dirtyFlags & 0xc1L) != 0) {
			TextViewBindingAdapter.setText(this.verifyCodeInput, nVerifyCodeGet);
		}
		if ((dirtyFlags & 0xc4L) != 0) {
			TextViewBindingAdapter.setText(this.mailAccountView, nMailAccountGet);
		}
		if ((dirtyFlags & 0xd0L) != 0) {
			TextViewBindingAdapter.setText(this.mailDomainView, nMailDomainGet);
		}
	}
	/**
	 * TextViewBindingAdapter.setText skips text equal to what the view already shows. The rebind
	 * that this write triggers therefore leaves the input alone, and the round trip ends there.
	 */
	public InverseBindingListener firstTextListener = new InverseBindingListener() {
		@Override
		public void onChange() {
			// Two-way binding: copy the edited text back into the view model
			String nAreaCodeGetTextString = TextViewBindingAdapter.getTextString(areaCodeInput);
			// With no model or no field, the edit is not stored.
			BindMobileViewModel model = viewModel;
			if (model != null) {
				ObservableField<String> areaCode = model.areaCode;
				if (areaCode != null) {
					areaCode.set(nAreaCodeGetTextString);
				}
			}
		}
	};
	public InverseBindingListener secondTextListener = new InverseBindingListener() {
		@Override
		public void onChange() {
			String phoneNumberGetTextString = TextViewBindingAdapter.getTextString(phoneNumberInput);
			BindMobileViewModel model = viewModel;
			if (model != null) {
				ObservableField<String> phoneNumber = model.phoneNumber;
				if (phoneNumber != null) {
					phoneNumber.set(phoneNumberGetTextString);
				}
			}
		}
	};
	public InverseBindingListener thirdTextListener = new InverseBindingListener() {
		@Override
		public void onChange() {
			String nPasswordGetTextString = TextViewBindingAdapter.getTextString(passwordInput);
			BindMobileViewModel model = viewModel;
			if (model != null) {
				ObservableField<String> password = model.password;
				if (password != null) {
					password.set(nPasswordGetTextString);
				}
			}
		}
	};
	public InverseBindingListener fourthTextListener = new InverseBindingListener() {
		@Override
		public void onChange() {
			String nVerifyCodeGetTextString = TextViewBindingAdapter.getTextString(verifyCodeInput);
			BindMobileViewModel model = viewModel;
			if (model != null) {
				ObservableField<String> verifyCode = model.verifyCode;
				if (verifyCode != null) {
					verifyCode.set(nVerifyCodeGetTextString);
				}
			}
		}
	};
	public InverseBindingListener fifthTextListener = new InverseBindingListener() {
		@Override
		public void onChange() {
			String nMailAccountGetTextString = TextViewBindingAdapter.getTextString(mailAccountView);
			BindMobileViewModel model = viewModel;
			if (model != null) {
				ObservableField<String> mailAccount = model.mailAccount;
				if (mailAccount != null) {
					mailAccount.set(nMailAccountGetTextString);
				}
			}
		}
	};
	public InverseBindingListener sixthTextListener = new InverseBindingListener() {
		@Override
		public void onChange() {
			String nMailDomainGetTextString = TextViewBindingAdapter.getTextString(mailDomainView);
			BindMobileViewModel model = viewModel;
			if (model != null) {
				ObservableField<String> mailDomain = model.mailDomain;
				if (mailDomain != null) {
					mailDomain.set(nMailDomainGetTextString);
				}
			}
		}
	};

	/**
	 * Only 0x80 is set, but every field mask above includes it, so the pass still refreshes all
	 * six views and reattaches the watchers.
	 */
	@Override
	public void invalidateAll() {
		synchronized(this) {
			mDirtyFlags = 0x80L;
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

	/**
	 * Only id 1 is accepted; other ids return false, so the caller knows nothing was applied. A
	 * value of another type fails the cast.
	 */
	@Override
	public boolean setVariable(int variableId, @Nullable Object variable)  {
		boolean variableSet = true;
		if (1 == variableId) {
			setViewModel((BindMobileViewModel) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

	/**
	 * Bit 0x40 makes the next pass re-read all six fields from the new model and move every
	 * registration to its observables. notifyPropertyChanged(1) tells observers of this binding
	 * that variable 1 changed.
	 */
	public void setViewModel(@Nullable BindMobileViewModel viewModel) {
		this.viewModel = viewModel;
		synchronized(this) {
			mDirtyFlags |= 0x40L;
		}
		notifyPropertyChanged(1);
		super.requestRebind();
	}

	/**
	 * Routes a change by its local id to the handler that owns the matching bit; ids outside 0 to
	 * 5 return false.
	 */
	@Override
	public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch (localFieldId) {
			case 0 :
				return onChangeVerifyCode((ObservableField<String>) object, fieldId);
			case 1 :
				return onChangePhoneNumber((ObservableField<String>) object, fieldId);
			case 2 :
				return onChangeMailAccount((ObservableField<String>) object, fieldId);
			case 3 :
				return onChangeAreaCode((ObservableField<String>) object, fieldId);
			case 4 :
				return onChangeMailDomain((ObservableField<String>) object, fieldId);
			case 5 :
				return onChangePassword((ObservableField<String>) object, fieldId);
		}
		return false;
	}

	/**
	 * Slot 0 holds the root, and slots 1 to 6 hold four EditText and two TextView views. The
	 * id-mapped slots 7 to 25 fill the other base-class arguments.
	 */
	public BindMobileBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 6
				, (ConstraintLayout) bindings[8]
				, (ConstraintLayout) bindings[17]
				, (CommonTitleBar) bindings[7]
				, (EditText) bindings[1]
				, (EditText) bindings[2]
				, (EditText) bindings[3]
				, (EditText) bindings[6]
				, (ImageView) bindings[10]
				, (ImageView) bindings[19]
				, (ImageView) bindings[13]
				, (ImageView) bindings[22]
				, (TextView) bindings[4]
				, (TextView) bindings[16]
				, (TextView) bindings[25]
				, (TextView) bindings[5]
				, (TextView) bindings[15]
				, (TextView) bindings[24]
				, (View) bindings[9]
				, (View) bindings[18]
				, (View) bindings[11]
				, (View) bindings[20]
				, (View) bindings[12]
				, (View) bindings[21]
				, (View) bindings[14]
				, (View) bindings[23]
		);
		// Clears the lookup tags once the views are found, then tags the root with this binding.
		this.areaCodeInput.setTag(null);
		this.phoneNumberInput.setTag(null);
		this.passwordInput.setTag(null);
		this.verifyCodeInput.setTag(null);
		this.rootLayout = (ConstraintLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.mailAccountView.setTag(null);
		this.mailDomainView.setTag(null);
		setRootTag(root);
		// Schedules the first pass, which fills the six views and attaches the watchers.
		invalidateAll();
	}

}
