/*
 * Keeps a typed reference to each view of the personal information layout: the title bar, the
 * avatar, the country, nickname, email and phone rows, the UID and creation-time texts and the
 * log-out control. Code that fills or listens to the screen reaches these views directly instead
 * of looking them up by id. A concrete subclass finds the views and passes them to the
 * constructor. This class only stores them, and it inherits the rebinding machinery from
 * ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import tap.coin.make.money.online.take.surveys.view.titlebar.CommonTitleBar;

/**
 * Base for the personal information screen: avatar, one row per account detail and the log-out
 * button.
 */
public abstract class PersonalInformationBaseBinding extends ViewDataBinding {
    @NonNull public final CommonTitleBar titleBar;
    @NonNull public final ImageView phoneArrow;
    @NonNull public final ImageView avatar;
    @NonNull public final RelativeLayout countryLayout;
    @NonNull public final RelativeLayout nicknameLayout;
    @NonNull public final RelativeLayout emailLayout;
    @NonNull public final RelativeLayout phoneLayout;
    @NonNull public final TextView countryLabel;
    @NonNull public final TextView nicknameLabel;
    @NonNull public final TextView logoutButton;
    @NonNull public final TextView emailLabel;
    @NonNull public final TextView phoneLabel;
    @NonNull public final TextView countryText;
    @NonNull public final TextView nicknameText;
    @NonNull public final TextView uidText;
    @NonNull public final TextView createTimeText;
    @NonNull public final TextView emailText;
    @NonNull public final TextView phoneText;

    /**
     * The views are taken by position and each goes to the field of the same name. Many arguments
     * share a type, so a subclass that swaps two TextViews still compiles, but then the email
     * text, say, would land in nicknameText. _localFieldCount goes to ViewDataBinding as the
     * number of observable fields the subclass watches.
     */
    public PersonalInformationBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                          CommonTitleBar titleBar, ImageView phoneArrow, ImageView avatar,
                                          RelativeLayout countryLayout, RelativeLayout nicknameLayout,
                                          RelativeLayout emailLayout, RelativeLayout phoneLayout, TextView countryLabel,
                                          TextView nicknameLabel, TextView logoutButton, TextView emailLabel,
                                          TextView phoneLabel, TextView countryText, TextView nicknameText,
                                          TextView uidText, TextView createTimeText, TextView emailText,
                                          TextView phoneText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleBar = titleBar;
        this.phoneArrow = phoneArrow;
        this.avatar = avatar;
        this.countryLayout = countryLayout;
        this.nicknameLayout = nicknameLayout;
        this.emailLayout = emailLayout;
        this.phoneLayout = phoneLayout;
        this.countryLabel = countryLabel;
        this.nicknameLabel = nicknameLabel;
        this.logoutButton = logoutButton;
        this.emailLabel = emailLabel;
        this.phoneLabel = phoneLabel;
        this.countryText = countryText;
        this.nicknameText = nicknameText;
        this.uidText = uidText;
        this.createTimeText = createTimeText;
        this.emailText = emailText;
        this.phoneText = phoneText;
    }
}
