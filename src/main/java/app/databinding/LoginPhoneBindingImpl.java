/*
 * Two-way binds three EditTexts to the string fields of a LoginPhoneModel. Setting the model, or a
 * change in one of its fields, sets bits in mDirtyFlags and requests a rebind. executeBindings
 * then snapshots and clears the flags, re-registers the three ObservableFields in slots 0 to 2,
 * and pushes only the changed values into the matching inputs. In the other direction, a text
 * watcher installed on the first pass calls an InverseBindingListener on each edit, which copies
 * the input's text back into the model. The pairing is fixed: phone with countryCode, code with
 * the model's phone, invite with otpCode.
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
import androidx.databinding.adapters.TextViewBindingAdapter;

import tap.coin.make.money.online.take.surveys.ui.login.LoginPhoneModel;
import tap.coin.make.money.online.take.surveys.view.titlebar.CommonTitleBar;
import tap.play.game.earn.rewards.R;

public class LoginPhoneBindingImpl extends BaseLoginPhoneBinding {

    @Nullable
    public static final IncludedLayouts sIncludes = null;

    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Only views without bound expressions are listed here. The three EditTexts in slots 1 to
        // 3 are absent because mapBindings finds them by their binding tags instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.gz, 4);
        sViewsWithIds.put(R.id.abi, 5);
        sViewsWithIds.put(R.id.nl, 6);
        sViewsWithIds.put(R.id.abk, 7);
        sViewsWithIds.put(R.id.abm, 8);
        sViewsWithIds.put(R.id.o3, 9);
        sViewsWithIds.put(R.id.abp, 10);
        sViewsWithIds.put(R.id.a9r, 11);
        sViewsWithIds.put(R.id.a5t, 12);
        sViewsWithIds.put(R.id.n5, 13);
    }

    /**
     * Called by the text watcher after the phone input changes. It copies the text into the
     * model's countryCode, and does nothing if the model or that field is null.
     */
    public InverseBindingListener editTextphoneAndroid = new InverseBindingListener() {
        @Override
        public void onChange() {
            String phoneNumber = TextViewBindingAdapter.getTextString(phone);
            LoginPhoneModel loginActivityModel = mLoginPhoneModel;
            boolean loginActivityModelJavaLangObjectNull = (loginActivityModel) != (null);
            if (loginActivityModelJavaLangObjectNull) {
                ObservableField<String> loginActivityModelPhoneNumber = loginActivityModel.countryCode;
                boolean loginActivityModelPhoneNumberJavaLangObjectNull = (loginActivityModelPhoneNumber) != (null);
                if (loginActivityModelPhoneNumberJavaLangObjectNull) {
                    // Setting the field notifies the registration in slot 0, which sets bit 1 and
                    // schedules a pass that writes the same text back.
                    // TextViewBindingAdapter.setText skips text equal to what the view already
                    // shows, so the edit is not disturbed.
                    loginActivityModelPhoneNumber.set(phoneNumber);
                }
            }
        }
    };
    /**
     * Same pattern for the code input, which writes into the model's phone field.
     */
    public InverseBindingListener editTextcodeAndroid = new InverseBindingListener() {
        @Override
        public void onChange() {
            String phoneCode = TextViewBindingAdapter.getTextString(code);
            LoginPhoneModel loginActivityModel = mLoginPhoneModel;
            boolean loginActivityModelJavaLangObjectNull = (loginActivityModel) != (null);
            if (loginActivityModelJavaLangObjectNull) {
                ObservableField<String> loginActivityModelPhoneCode = loginActivityModel.phone;
                boolean loginActivityModelPhoneCodeJavaLangObjectNull = (loginActivityModelPhoneCode) != (null);
                if (loginActivityModelPhoneCodeJavaLangObjectNull) {
                    loginActivityModelPhoneCode.set(phoneCode);
                }
            }
        }
    };
    /**
     * Same pattern for the invite input, which writes into the model's otpCode field.
     */
    public InverseBindingListener editTextinviteAndroid = new InverseBindingListener() {
        @Override
        public void onChange() {
            String refferalCode = TextViewBindingAdapter.getTextString(invite);
            LoginPhoneModel loginActivityModel = mLoginPhoneModel;
            boolean loginActivityModelJavaLangObjectNull = (loginActivityModel) != (null);
            if (loginActivityModelJavaLangObjectNull) {
                ObservableField<String> loginActivityModelRefferalCode = loginActivityModel.otpCode;
                boolean loginActivityModelRefferalCodeJavaLangObjectNull = (loginActivityModelRefferalCode) != (null);
                if (loginActivityModelRefferalCodeJavaLangObjectNull) {
                    loginActivityModelRefferalCode.set(refferalCode);
                }
            }
        }
    };

    @NonNull
    public final ConstraintLayout mboundView0;

    // dirty bits: 1 countryCode, 2 otpCode, 4 phone, 8 model, 16 initial binding
    public long mDirtyFlags = -1L;

    public LoginPhoneBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 slots: the root at 0, the three tagged EditTexts at 1 to 3, and the mapped ids at 4
        // to 13.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    public LoginPhoneBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 3 reserves the three observable registration slots that
        // executeBindings fills through updateRegistration.
        super(bindingComponent, root, 3, (CommonTitleBar) bindings[4], (EditText) bindings[1], (EditText) bindings[2],
                (EditText) bindings[3], (ImageView) bindings[13], (ImageView) bindings[6], (ImageView) bindings[9],
                (TextView) bindings[12], (TextView) bindings[11], (View) bindings[5], (View) bindings[7],
                (View) bindings[8], (View) bindings[10]);
        // Clears the binding tags that mapBindings used to locate these inputs.
        this.phone.setTag(null);
        this.code.setTag(null);
        this.invite.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets bit 16, so the first executeBindings installs the text watchers and reads every
        // field.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L)
                return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            // Snapshot and clear under the lock. A change arriving during this pass then sets
            // fresh bits and triggers another pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        LoginPhoneModel loginActivityModel = mLoginPhoneModel;
        String phoneNumberLoginActivityModelPhoneNumberGet = null;
        ObservableField<String> loginActivityModelPhoneNumber = null;
        ObservableField<String> loginActivityModelPhoneCode = null;
        String refferalCodeGet = null;
        ObservableField<String> loginActivityModelRefferalCode = null;
        String loginActivityModelPhoneNumberGet = null;

        // 31 covers all five bits. Each inner test combines one field bit with 16 and 8, so a new
        // model or the first pass refreshes every field.
        if ((dirtyFlags & 31L) != 0) {

            // 25 is 16|8|1. Example: a countryCode change alone leaves the flags at 1, so only
            // this block and the phone text update run.
            if ((dirtyFlags & 25L) != 0) {
                if (loginActivityModel != null) {
                    loginActivityModelPhoneNumber = loginActivityModel.countryCode;
                }
                // Called even with null, so a previous model's field is unregistered when the
                // model is replaced or cleared.
                updateRegistration(0, loginActivityModelPhoneNumber);

                if (loginActivityModelPhoneNumber != null) {
                    phoneNumberLoginActivityModelPhoneNumberGet = loginActivityModelPhoneNumber.get();
                }
            }
            // 26 is 16|8|2: the otpCode field, registered in slot 1 and shown in the invite input.
            if ((dirtyFlags & 26L) != 0) {
                if (loginActivityModel != null) {
                    loginActivityModelPhoneCode = loginActivityModel.otpCode;
                }
                updateRegistration(1, loginActivityModelPhoneCode);

                if (loginActivityModelPhoneCode != null) {
                    refferalCodeGet = loginActivityModelPhoneCode.get();
                }
            }
            // 28 is 16|8|4: the model's phone field, registered in slot 2 and shown in the code
            // input.
            if ((dirtyFlags & 28L) != 0) {
                if (loginActivityModel != null) {
                    loginActivityModelRefferalCode = loginActivityModel.phone;
                }
                updateRegistration(2, loginActivityModelRefferalCode);

                if (loginActivityModelRefferalCode != null) {
                    loginActivityModelPhoneNumberGet = loginActivityModelRefferalCode.get();
                }
            }
        }
        if ((dirtyFlags & 25L) != 0) {
            TextViewBindingAdapter.setText(this.phone, phoneNumberLoginActivityModelPhoneNumberGet);
        }
        // Watchers are installed only when bit 16 is set, which invalidateAll provides. A later
        // model change keeps the existing watchers, which read mLoginPhoneModel afresh at each
        // edit.
        if ((dirtyFlags & 16L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.phone, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, editTextphoneAndroid);
            TextViewBindingAdapter.setTextWatcher(this.code, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, editTextcodeAndroid);
            TextViewBindingAdapter.setTextWatcher(this.invite, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, editTextinviteAndroid);
        }
        if ((dirtyFlags & 28L) != 0) {
            TextViewBindingAdapter.setText(this.code, loginActivityModelPhoneNumberGet);
        }
        if ((dirtyFlags & 26L) != 0) {
            TextViewBindingAdapter.setText(this.invite, refferalCodeGet);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 1 must match the id passed to notifyPropertyChanged in setLoginPhoneModel; any other
        // id is rejected with false.
        if (1 == variableId) {
            setLoginPhoneModel((LoginPhoneModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setLoginPhoneModel(@Nullable LoginPhoneModel variable) {
        // The model is stored before the flag is set, so the pass scheduled by requestRebind sees
        // the new model.
        this.mLoginPhoneModel = variable;
        synchronized (this) {
            // Bit 8 makes all three field masks match. Every input is therefore refreshed and
            // every field re-registered against the new model.
            this.mDirtyFlags |= 8L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 is countryCode, 1 is otpCode, 2
        // is the model's phone. Each handler is named after the input that its field feeds.
        switch (localFieldId) {
            case 0:
                return onPhoneFieldChanged((ObservableField<String>) object, fieldId);
            case 1:
                return onInviteFieldChanged((ObservableField<String>) object, fieldId);
            case 2:
                return onCodeFieldChanged((ObservableField<String>) object, fieldId);
        }
        return false;
    }

    public final boolean onPhoneFieldChanged(ObservableField<String> object, int fieldId) {
        // fieldId 0 is how ObservableField.set reports a change to the whole value. Returning true
        // tells the base to schedule a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    public final boolean onCodeFieldChanged(ObservableField<String> object, int fieldId) {
        // Slot 2, the model's phone field, maps to bit 4, so only the code input is rewritten.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    public final boolean onInviteFieldChanged(ObservableField<String> object, int fieldId) {
        // Slot 1, otpCode, maps to bit 2, so only the invite input is rewritten.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

}
