package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import tap.coin.make.money.online.take.surveys.ui.login.LoginPhoneModel;
import tap.coin.make.money.online.take.surveys.view.titlebar.CommonTitleBar;

/**
 * Base for the phone login form. The three EditTexts carry two-way binding in the subclass.
 */
public abstract class BaseLoginPhoneBinding extends ViewDataBinding {

    @NonNull
    public final CommonTitleBar mboundView7;

    @NonNull
    public final EditText phone;

    @NonNull
    public final EditText code;

    @NonNull
    public final EditText invite;

    @NonNull
    public final ImageView logo;

    @NonNull
    public final TextView mboundView10;

    @NonNull
    public final TextView mboundView12;

    /**
     * Written by setLoginPhoneModel. It is read once per binding pass and by each inverse
     * listener.
     */
    @Bindable
    public LoginPhoneModel mLoginPhoneModel;

    /**
     * textView103, imageView4 and the four View lines are accepted but not stored.
     */
    public BaseLoginPhoneBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                 CommonTitleBar mboundView7, EditText phone, EditText code, EditText invite,
                                 ImageView logo, ImageView textView103, ImageView imageView4, TextView mboundView10,
                                 TextView mboundView12, View viewLine21, View viewLine4, View viewLine5, View viewWheel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mboundView7 = mboundView7;
        this.phone = phone;
        this.code = code;
        this.invite = invite;
        this.logo = logo;
        this.mboundView10 = mboundView10;
        this.mboundView12 = mboundView12;
    }

}
