/*
 * Abstract binding base for a phone form. It exposes a title bar, three text inputs, a logo image
 * and two text views as public non-null fields, plus a bindable LoginPhoneModel that a subclass
 * reads from and writes into. The subclass builds it by passing in views it has already located in
 * the layout. Only some of those constructor views are kept as fields.
 */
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

public abstract class BaseLoginPhoneBinding extends ViewDataBinding {

    @NonNull
    public final CommonTitleBar titleBar;

    @NonNull
    public final EditText phone;

    @NonNull
    public final EditText code;

    @NonNull
    public final EditText invite;

    @NonNull
    public final ImageView logoImage;

    @NonNull
    public final TextView submitText;

    @NonNull
    public final TextView tipText;

    /**
     * Set through the subclass's setter, which also marks the binding dirty. It may be null, and
     * each input listener checks for null before writing.
     */
    @Bindable
    public LoginPhoneModel mLoginPhoneModel;

    public BaseLoginPhoneBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                 CommonTitleBar titleBar, EditText phone, EditText code, EditText invite,
                                 ImageView logoImage, ImageView textView103, ImageView imageView4, TextView submitText,
                                 TextView tipText, View viewLine21, View viewLine4, View viewLine5, View viewWheel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleBar = titleBar;
        this.phone = phone;
        this.code = code;
        this.invite = invite;
        this.logoImage = logoImage;
        this.submitText = submitText;
        this.tipText = tipText;
    }

}
