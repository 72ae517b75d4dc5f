/*
 * Shows a dialog with a text field and confirm and cancel controls, and reports their use to an
 * InputListener. onCreateView inflates the layout and makes the window background transparent. It
 * then finds the views, attaches the text watcher and click handlers, and calls onShown, so the
 * listener must be set before the view is created to receive that call. Confirm is usable only
 * while the text has six or more characters and confirmEnabled is true. A successful confirm turns
 * both off until setConfirmState(true) is called, and lifecycle and click callbacks also report to
 * the Sensors Data tracking helpers.
 */
package app.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.ObjectUtils;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Field;
import java.util.Objects;

import tap.play.game.earn.rewards.R;

public class InputDialogFragment extends DialogFragment {

    public EditText inputEditText;
    public TextView confirmButton;
    public LinearLayout cancelButton;
    /**
     * Cleared after a confirm so that typing cannot re-enable the button; only
     * setConfirmState(true) sets it back.
     */
    public boolean confirmEnabled = true;
    public ConstraintLayout rootLayout;

    public final void bindClickListeners() {
        confirmButton.setOnClickListener(this::onConfirmClick);
        cancelButton.setOnClickListener(this::onCancelClick);
        rootLayout.setOnClickListener(InputDialogFragment::onRootClick);
    }


    @SensorsDataInstrumented
    private void onConfirmClick(View v) {
        // Confirms only when a listener is set and the text is not blank. The trim is used only
        // for the emptiness check; the listener receives the untrimmed text.
        if (listener != null && null != inputEditText) {
            if (ObjectUtils.isNotEmpty(inputEditText.getText().toString().trim())) {
                listener.onConfirm(inputEditText.getText().toString());
                // Disabling the button and clearing the flag together block repeat confirms until
                // the caller re-enables them.
                confirmButton.setEnabled(false);
                confirmButton.setClickable(false);
                confirmEnabled = false;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onCancelClick(View v) {
        // Dismisses before calling onCancel, so the listener runs after the dismissal has been
        // requested.
        dismiss();
        if (listener != null) {
            listener.onCancel();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    // Clicks on the root are only tracked
    @SensorsDataInstrumented
    public static void onRootClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void initViews(View view) {
        confirmButton = view.findViewById(R.id.ds);
        inputEditText = view.findViewById(R.id.is);
        cancelButton = view.findViewById(R.id.p5);
        rootLayout = view.findViewById(R.id.ew);

        inputEditText.setVerticalScrollBarEnabled(true);
        inputEditText.setFocusable(true);
        inputEditText.setFocusableInTouchMode(true);
        // Requests focus at once so the field takes input as soon as the dialog opens.
        inputEditText.requestFocus();

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit. With five characters the button stays off and the sixth
                // enables it, unless a confirm has already cleared confirmEnabled.
                setConfirmState(s.length() >= 6 && confirmEnabled);
            }
        });
    }

    public void setConfirmState(boolean enabled) {
        // Does nothing until initViews has found the button.
        if (confirmButton == null) {
            return;
        }
        confirmButton.setEnabled(enabled);
        confirmButton.setClickable(enabled);
        // Passing false disables the button but leaves confirmEnabled unchanged, so later text
        // changes can enable it again.
        if (enabled) {
            confirmEnabled = true;
        }
    }

    public void showSafely(@NonNull FragmentManager manager, @NonNull Fragment fragment) {
        FragmentTransaction transaction = manager.beginTransaction();
        // If the given fragment is already added, it is removed in the same transaction that adds
        // this dialog.
        if (fragment.isAdded()) {
            transaction.remove(fragment);
        }
        try {
            // Sets the two private DialogFragment flags that show() would set, then adds and
            // commits the dialog itself. commitAllowingStateLoss lets this run after state is
            // saved, where show() would throw. Any reflection failure is printed, and the dialog
            // is then not added.
            Class<?> dialogFragmentClass = Class.forName("androidx.fragment.app.DialogFragment");
            Field mDismissed = dialogFragmentClass.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.set(this, false);
            Field mShownByMe = dialogFragmentClass.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(this, true);
            transaction.add(this, "inputDialog");
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is STYLE_NORMAL; the window's look comes from the Holo light dialog-when-large
        // theme without an action bar.
        setStyle(0, android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.b9, container);
        // requireNonNull throws if the fragment has no dialog, so this view is built only for use
        // as a dialog.
        Dialog dialog = Objects.requireNonNull(getDialog());
        Window window = Objects.requireNonNull(dialog.getWindow());
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initViews(view);
        bindClickListeners();
        if (null != listener) {
            listener.onShown();
        }
        return view;
    }

    public InputListener listener;

    public void setViewEvent(InputListener listener) {
        this.listener = listener;
    }

    /**
     * The framework recreates fragments through the no-argument constructor, which leaves listener
     * null until setViewEvent is called.
     */
    public InputDialogFragment(InputListener listener) {
        this.listener = listener;
    }

    public InputDialogFragment() {
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    public interface InputListener {
        void onCancel();

        void onShown();

        void onConfirm(String code);
    }

}
