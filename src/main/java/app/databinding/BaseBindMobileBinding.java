/*
 * Holds the views of a bind-phone layout for a concrete subclass, which supplies them once through
 * the constructor and may attach a BindMobileViewModel afterwards. The views form two
 * ConstraintLayout blocks under one title bar. The four inputs have no old-prefixed twins, but the
 * icons and underline views come in plain and old-prefixed pairs, and the send-code text and
 * button exist for each block. Every view field is final, so it is fixed for the binding's
 * lifetime.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import tap.coin.make.money.online.take.surveys.ui.mobile.BindMobileViewModel;
import tap.coin.make.money.online.take.surveys.view.titlebar.CommonTitleBar;

/**
 * Base for the bind-phone screen: the old number's verification block and the new number's block,
 * each with its inputs, send-code link and button.
 */
public abstract class BaseBindMobileBinding extends ViewDataBinding {
    /**
     * The two blocks are separate containers, so showing one and hiding the other can be done on
     * these two fields alone.
     */
    @NonNull public final ConstraintLayout bindNewLayout;
    @NonNull public final ConstraintLayout verifyOldLayout;
    @NonNull public final CommonTitleBar titleBar;
    @NonNull public final EditText areaCodeInput;
    @NonNull public final EditText phoneNumberInput;
    @NonNull public final EditText passwordInput;
    @NonNull public final EditText verifyCodeInput;
    /**
     * Plain and old-prefixed fields share a type, so code that styles one block must pick the
     * matching prefix or it will change the other block's view.
     */
    @NonNull public final ImageView areaCodeIcon;
    @NonNull public final ImageView oldAreaCodeIcon;
    @NonNull public final ImageView phoneIcon;
    @NonNull public final ImageView oldPhoneIcon;
    @NonNull public final TextView mailAccountView;
    @NonNull public final TextView sendCodeText;
    @NonNull public final TextView sendCodeOldText;
    @NonNull public final TextView mailDomainView;
    @NonNull public final TextView bindButton;
    @NonNull public final TextView verifyOldButton;
    @NonNull public final View areaCodeLine;
    @NonNull public final View oldAreaCodeLine;
    @NonNull public final View phoneLine;
    @NonNull public final View oldPhoneLine;
    @NonNull public final View codeLine;
    @NonNull public final View oldCodeLine;
    @NonNull public final View passwordLine;
    @NonNull public final View oldPasswordLine;

    /**
     * Not final and not set by the constructor, so it stays null until assigned; readers must
     * check for null first.
     */
    @Nullable
    public BindMobileViewModel viewModel;

    /**
     * Views are matched by position only, and many parameters share a type (eight plain View
     * lines). Swapping two arguments of the same type compiles but wires the wrong view to a
     * field.
     */
    public BaseBindMobileBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                 ConstraintLayout bindNewLayout, ConstraintLayout verifyOldLayout, CommonTitleBar titleBar,
                                 EditText areaCodeInput, EditText phoneNumberInput, EditText passwordInput,
                                 EditText verifyCodeInput, ImageView areaCodeIcon, ImageView oldAreaCodeIcon,
                                 ImageView phoneIcon, ImageView oldPhoneIcon, TextView mailAccountView,
                                 TextView sendCodeText, TextView sendCodeOldText, TextView mailDomainView,
                                 TextView bindButton, TextView verifyOldButton, View areaCodeLine, View oldAreaCodeLine,
                                 View phoneLine, View oldPhoneLine, View codeLine, View oldCodeLine, View passwordLine,
                                 View oldPasswordLine) {
        // Must come first. ViewDataBinding receives the root view and the count of local
        // observable fields it tracks.
        super(_bindingComponent, _root, _localFieldCount);
        // Callers must pass non-null views, as the annotations declare; nothing here checks them.
        this.bindNewLayout = bindNewLayout;
        this.verifyOldLayout = verifyOldLayout;
        this.titleBar = titleBar;
        this.areaCodeInput = areaCodeInput;
        this.phoneNumberInput = phoneNumberInput;
        this.passwordInput = passwordInput;
        this.verifyCodeInput = verifyCodeInput;
        this.areaCodeIcon = areaCodeIcon;
        this.oldAreaCodeIcon = oldAreaCodeIcon;
        this.phoneIcon = phoneIcon;
        this.oldPhoneIcon = oldPhoneIcon;
        this.mailAccountView = mailAccountView;
        this.sendCodeText = sendCodeText;
        this.sendCodeOldText = sendCodeOldText;
        this.mailDomainView = mailDomainView;
        this.bindButton = bindButton;
        this.verifyOldButton = verifyOldButton;
        this.areaCodeLine = areaCodeLine;
        this.oldAreaCodeLine = oldAreaCodeLine;
        this.phoneLine = phoneLine;
        this.oldPhoneLine = oldPhoneLine;
        this.codeLine = codeLine;
        this.oldCodeLine = oldCodeLine;
        this.passwordLine = passwordLine;
        this.oldPasswordLine = oldPasswordLine;
    }
}
