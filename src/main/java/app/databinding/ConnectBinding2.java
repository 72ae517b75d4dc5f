/*
 * Binds a layout to a ConnectViewModel in both directions: the view model's message and contact
 * observables fill two EditText fields, and edits typed into those fields are written back through
 * two InverseBindingListener objects. Setting the view model or changing either observable ORs a
 * bit into mDirtyFlags and requests a rebind. executeBindings then takes and clears the flags
 * under the lock and refreshes only the views whose bits are set. The constructor must call
 * invalidateAll last so the first pass reads both values and attaches both text watchers; no other
 * path sets the bit that attaches them.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tap.play.game.earn.rewards.R;

public class ConnectBinding2 extends app.databinding.ConnectBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 0 to 2 hold the root and the two tagged EditText views, so the id-only views take
        // slots 3 to 16 of the 17-slot array that mapBindings fills.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.gz, 3);
        sViewsWithIds.put(R.id.w7, 4);
        sViewsWithIds.put(R.id.yj, 5);
        sViewsWithIds.put(R.id.xz, 6);
        sViewsWithIds.put(R.id.y0, 7);
        sViewsWithIds.put(R.id.y1, 8);
        sViewsWithIds.put(R.id.y3, 9);
        sViewsWithIds.put(R.id.y2, 10);
        sViewsWithIds.put(R.id.jg, 11);
        sViewsWithIds.put(R.id.a7u, 12);
        sViewsWithIds.put(R.id.nn, 13);
        sViewsWithIds.put(R.id.m9, 14);
        sViewsWithIds.put(R.id.a5y, 15);
        sViewsWithIds.put(R.id.abh, 16);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Comes from slot 1 and is bound to viewModel.contact; the inherited editText comes from slot
     * 2 and is bound to viewModel.message.
     */
    @NonNull
    public final android.widget.EditText inputField;
    // listeners
    public androidx.databinding.InverseBindingListener titleListener = new androidx.databinding.InverseBindingListener() {
        // Runs on each edit of editText. When the view model or its message field is null, the
        // typed text is not stored anywhere, so edits made before setViewModel are dropped.
        @Override
        public void onChange() {
            // Inverse of viewModel.message
            //         is viewModel.message.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(editText);
            // localize variables for thread safety
            // viewModel.message
            androidx.databinding.ObservableField<java.lang.String> viewModelMessage = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.message != null
            boolean viewModelMessageJavaLangObjectNull = false;
            // viewModel
            tap.coin.make.money.online.take.surveys.ui.connect.ConnectViewModel viewModel = ConnectBinding2.this.viewModel;



            // viewModel is read once into a local, so a concurrent setViewModel cannot swap it
            // between the null check and the write.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelMessage = viewModel.message;

                viewModelMessageJavaLangObjectNull = (viewModelMessage) != (null);
                if (viewModelMessageJavaLangObjectNull) {




                    // This set notifies the field's listeners, which include this binding once
                    // executeBindings has registered it. The next pass calls setText, and
                    // TextViewBindingAdapter.setText leaves the view alone when the text already
                    // matches, so the round trip stops there.
                    viewModelMessage.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    public androidx.databinding.InverseBindingListener searchListener = new androidx.databinding.InverseBindingListener() {
        // Same write-back path for inputField; the set here reaches onChangeViewModelContact and
        // marks bit 0x2.
        @Override
        public void onChange() {
            // Inverse of viewModel.contact
            //         is viewModel.contact.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(inputField);
            // localize variables for thread safety
            // viewModel.contact != null
            boolean viewModelContactJavaLangObjectNull = false;
            // viewModel.contact
            androidx.databinding.ObservableField<java.lang.String> viewModelContact = null;
            // viewModel
            tap.coin.make.money.online.take.surveys.ui.connect.ConnectViewModel viewModel = ConnectBinding2.this.viewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelContact = viewModel.contact;

                viewModelContactJavaLangObjectNull = (viewModelContact) != (null);
                if (viewModelContactJavaLangObjectNull) {




                    viewModelContact.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    public ConnectBinding2(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // sIncludes is null because the layout has no included layouts; the tags on the root and
        // the two EditText views, together with sViewsWithIds, place every view in its slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    public ConnectBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observables this binding can register: message under local id 0 and
        // contact under local id 1.
        super(bindingComponent, root, 2
            , (tap.coin.make.money.online.take.surveys.view.titlebar.CommonTitleBar) bindings[3]
            , (android.widget.EditText) bindings[2]
            , (android.widget.FrameLayout) bindings[11]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[13]
            , (androidx.core.widget.NestedScrollView) bindings[4]
            , (android.widget.RadioButton) bindings[6]
            , (android.widget.RadioButton) bindings[7]
            , (android.widget.RadioButton) bindings[8]
            , (android.widget.RadioButton) bindings[10]
            , (android.widget.RadioButton) bindings[9]
            , (android.widget.RadioGroup) bindings[5]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[12]
            , (android.view.View) bindings[16]
            );
        // mapBindings has already located these views by their tags, so the tags are cleared.
        this.editText.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.inputField = (android.widget.EditText) bindings[1];
        this.inputField.setTag(null);
        // Stores this binding on the root view.
        setRootTag(root);
        // Must stay last: every field is assigned by now, and the 0x8 bit it sets is the only one
        // that attaches the text watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Assigns rather than ORs, because 0x8 alone already selects every branch of
                // executeBindings: each mask there (0xd, 0xe, 0xf) includes it.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit means a pass is still owed; the read is locked because setters and
            // field-change callbacks OR bits in under the same lock.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 1 is the only one accepted; any other id returns false and changes nothing.
        if (1 == variableId) {
            setViewModel((tap.coin.make.money.online.take.surveys.ui.connect.ConnectViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Null is allowed, and both fields are then bound to null text. The lock covers only the flag
     * update, not the viewModel write.
     */
    public void setViewModel(@Nullable tap.coin.make.money.online.take.surveys.ui.connect.ConnectViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 falls inside both masks 0xd and 0xe, so a new view model refreshes both
            // fields and moves both registrations to its observables.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local id is the slot passed to updateRegistration in executeBindings: 0 for message,
        // 1 for contact. Any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelMessage((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelContact((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeViewModelMessage(androidx.databinding.ObservableField<java.lang.String> ViewModelMessage, int fieldId) {
        // ObservableField reports a new value with field id 0; other ids return false and mark
        // nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    // Only bit 0x1 is set, so the next pass re-reads message and updates editText,
                    // while inputField is skipped because 0x1 & 0xe is 0.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelContact(androidx.databinding.ObservableField<java.lang.String> ViewModelContact, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Example: flags 0x2 give 0x2 & 0xd = 0 and 0x2 & 0xe = 0x2, so only
                    // inputField is refreshed.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags in one locked step means a change that arrives during this
        // pass sets fresh bits and gets its own rebind instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelMessageGet = null;
        java.lang.String viewModelContactGet = null;
        // Read once so both branches work from the same object even if setViewModel runs
        // meanwhile.
        tap.coin.make.money.online.take.surveys.ui.connect.ConnectViewModel viewModel = this.viewModel;
        // viewModel.message
        androidx.databinding.ObservableField<java.lang.String> viewModelMessage = null;
        // viewModel.contact
        androidx.databinding.ObservableField<java.lang.String> viewModelContact = null;

        if ((dirtyFlags & 0xfL) != 0) {
            // 0xd means message (0x1), view model (0x4) or full pass (0x8).
            if ((dirtyFlags & 0xdL) != 0) {
                if (viewModel != null) {
                    // read viewModel.message
                    viewModelMessage = viewModel.message;
                }
                // Keeps this binding registered on the current message observable, so its later
                // changes come back through onFieldChange with local id 0.
                updateRegistration(0, viewModelMessage);

                // A null view model or null message leaves viewModelMessageGet null, and editText
                // is then set to null text.
                if (viewModelMessage != null) {
                    // read viewModel.message.get()
                    viewModelMessageGet = viewModelMessage.get();
                }
            }
            // 0xe means contact (0x2), view model (0x4) or full pass (0x8).
            if ((dirtyFlags & 0xeL) != 0) {
                if (viewModel != null) {
                    // read viewModel.contact
                    viewModelContact = viewModel.contact;
                }
                updateRegistration(1, viewModelContact);

                if (viewModelContact != null) {
                    // read viewModel.contact.get()
                    viewModelContactGet = viewModelContact.get();
                }
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editText, viewModelMessageGet);
        }
        // Watchers are attached only on a full pass. After setViewModel the same listeners keep
        // working, because they read this.viewModel on every edit.
        if ((dirtyFlags & 0x8L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.editText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, titleListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputField, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, searchListener);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inputField, viewModelContactGet);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.message
        flag 1 (0x2L): viewModel.contact
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
