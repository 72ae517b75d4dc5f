/*
 * Binds the input EditText to KocApplyViewModel.inputText in both directions and leaves the other
 * views untouched. Setting the view model or a new inputText value ORs a bit into mDirtyFlags and
 * requests a rebind. executeBindings snapshots and clears the flags under the lock, re-registers
 * the inputText observable and copies its value into the field. Edits flow back through
 * inputListener, whose text watcher is attached only on a full pass started by invalidateAll,
 * which the constructor runs last.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tap.play.game.earn.rewards.R;

public class KocApplyBindingImpl extends KocApplyBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root and slot 1 the tagged input field, so these nine id-only views take
        // slots 2 to 10 of the 11-slot array.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.w7, 2);
        sViewsWithIds.put(R.id.a_o, 3);
        sViewsWithIds.put(R.id.a5y, 4);
        sViewsWithIds.put(R.id.abh, 5);
        sViewsWithIds.put(R.id.y7, 6);
        sViewsWithIds.put(R.id.aba, 7);
        sViewsWithIds.put(R.id.pq, 8);
        sViewsWithIds.put(R.id.n5, 9);
        sViewsWithIds.put(R.id.a_3, 10);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // listeners
    public androidx.databinding.InverseBindingListener inputListener = new androidx.databinding.InverseBindingListener() {
        // Runs on each edit of input. While the view model or its inputText field is null, the
        // typed text is not stored.
        @Override
        public void onChange() {
            // Inverse of viewModel.inputText
            //         is viewModel.inputText.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(input);
            // localize variables for thread safety
            // viewModel.inputText
            androidx.databinding.ObservableField<java.lang.String> viewModelInputText = null;
            // viewModel.inputText != null
            boolean viewModelInputTextJavaLangObjectNull = false;
            // viewModel
            tap.coin.make.money.online.take.surveys.ui.kocapply.KocApplyViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelInputText = viewModel.inputText;

                viewModelInputTextJavaLangObjectNull = (viewModelInputText) != (null);
                if (viewModelInputTextJavaLangObjectNull) {




                    // The set notifies inputText's listeners, which marks bit 0x1 here once
                    // registered. The next pass calls setText, which leaves the field alone
                    // because its text already matches.
                    viewModelInputText.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    public KocApplyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    public KocApplyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1: only inputText is observed, under local id 0.
        super(bindingComponent, root, 1
            , (android.widget.EditText) bindings[1]
            , (tap.coin.make.money.online.take.surveys.view.loadingview.LoadingIndicatorView) bindings[9]
            , (android.widget.LinearLayout) bindings[8]
            , (androidx.core.widget.NestedScrollView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[5]
            );
        // The field was found by its tag in mapBindings, so the tag is cleared.
        this.input.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Last step: sets bit 0x4 so the first pass binds the text and attaches the watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // 0x4 on its own is enough, because both masks in executeBindings (0x7 and 0x4)
                // include it.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 1 is the only one accepted; other ids return false and change nothing.
        if (1 == variableId) {
            setViewModel((tap.coin.make.money.online.take.surveys.ui.kocapply.KocApplyViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable tap.coin.make.money.online.take.surveys.ui.kocapply.KocApplyViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 is inside the 0x7 mask, so a new view model rebinds the text and moves the
            // registration to its inputText.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id 0 is the slot passed to updateRegistration for inputText; any other id returns
        // false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelInputText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeViewModelInputText(androidx.databinding.ObservableField<java.lang.String> ViewModelInputText, int fieldId) {
        // ObservableField signals a new value with field id 0; only then is bit 0x1 set.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear together, so a change during this pass sets new bits and triggers
        // another rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelInputTextGet = null;
        tap.coin.make.money.online.take.surveys.ui.kocapply.KocApplyViewModel viewModel = mViewModel;
        // viewModel.inputText
        androidx.databinding.ObservableField<java.lang.String> viewModelInputText = null;

        // 0x7 covers every flag, so any pass re-reads inputText; for example, flags 0x1 after a
        // value change re-register the same observable and then set its text.
        if ((dirtyFlags & 0x7L) != 0) {


                if (viewModel != null) {
                    // read viewModel.inputText
                    viewModelInputText = viewModel.inputText;
                }
                // Keeps this binding listening to the current inputText, so its set calls come
                // back through onFieldChange with local id 0.
                updateRegistration(0, viewModelInputText);


                if (viewModelInputText != null) {
                    // read viewModel.inputText.get()
                    viewModelInputTextGet = viewModelInputText.get();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // A null view model or null inputText leaves viewModelInputTextGet null, so the field
            // is set to null text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.input, viewModelInputTextGet);
        }
        // Only a full pass attaches the watcher. After setViewModel the same inputListener keeps
        // working, because it reads mViewModel on every edit.
        if ((dirtyFlags & 0x4L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.input, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, inputListener);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.inputText
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
