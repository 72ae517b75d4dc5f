package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import tap.coin.make.money.online.take.surveys.ui.mobile.BindMobileViewModel;
import tap.coin.make.money.online.take.surveys.view.titlebar.CommonTitleBar;

/**
 * Base for the bind-mobile screen: the new-phone step (calling code, phone, code, send and bind)
 * and the verify-old step (old calling code and phone, code, send and verify).
 */
public abstract class BaseBindMobileBinding extends ViewDataBinding {
    @NonNull public final ConstraintLayout bindNewLayout;
    @NonNull public final ConstraintLayout verifyOldLayout;
    @NonNull public final CommonTitleBar titleBar;
    @NonNull public final EditText areaCodeInput;
    @NonNull public final EditText phoneNumberInput;
    @NonNull public final EditText passwordInput;
    @NonNull public final EditText verifyCodeInput;
    @NonNull public final TextView mailAccountView;
    @NonNull public final TextView bindButton;
    @NonNull public final TextView verifyOldButton;
    @NonNull public final TextView mailDomainView;
    @NonNull public final TextView sendCodeText;
    @NonNull public final TextView sendCodeOldText;

    @Bindable
    protected BindMobileViewModel viewModel;

    /** The four icons and eight lines are accepted but not stored. */
    public BaseBindMobileBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                 ConstraintLayout bindNewLayout, ConstraintLayout verifyOldLayout,
                                 CommonTitleBar titleBar, EditText areaCodeInput, EditText phoneNumberInput,
                                 EditText passwordInput, EditText verifyCodeInput, ImageView phoneIcon,
                                 ImageView phoneOldIcon, ImageView codeIcon, ImageView codeOldIcon,
                                 TextView mailAccountView, TextView bindButton, TextView verifyOldButton,
                                 TextView mailDomainView, TextView sendCodeText, TextView sendCodeOldText,
                                 View line1, View lineOld1, View line2, View lineOld2, View line3,
                                 View lineOld3, View line4, View lineOld4) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bindNewLayout = bindNewLayout;
        this.verifyOldLayout = verifyOldLayout;
        this.titleBar = titleBar;
        this.areaCodeInput = areaCodeInput;
        this.phoneNumberInput = phoneNumberInput;
        this.passwordInput = passwordInput;
        this.verifyCodeInput = verifyCodeInput;
        this.mailAccountView = mailAccountView;
        this.bindButton = bindButton;
        this.verifyOldButton = verifyOldButton;
        this.mailDomainView = mailDomainView;
        this.sendCodeText = sendCodeText;
        this.sendCodeOldText = sendCodeOldText;
    }
}
