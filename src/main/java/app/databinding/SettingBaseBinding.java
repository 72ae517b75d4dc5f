/*
 * Holds the settings screen's views and its view model. Ten views are kept as final fields, and
 * mViewModel is a mutable field that the subclass replaces in setViewModel and reads in
 * executeBindings. The constructor receives eighteen views but stores only the title bar, the
 * root, the four rows, the two toggles and two text views.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import tap.coin.make.money.online.take.surveys.ui.setting.SettingViewModel;
import tap.coin.make.money.online.take.surveys.view.titlebar.CommonTitleBar;

public abstract class SettingBaseBinding extends ViewDataBinding {
    @NonNull
    public final CommonTitleBar titleBar;
    @NonNull
    public final ConstraintLayout rootLayout;
    /**
     * This field is not final because setViewModel replaces it at any time. It may be null, in
     * which case executeBindings writes a null subtitle.
     */
    @Bindable
    public SettingViewModel mViewModel;
    @NonNull
    public final RelativeLayout firstRow;
    @NonNull
    public final RelativeLayout secondRow;
    @NonNull
    public final RelativeLayout thirdRow;
    @NonNull
    public final RelativeLayout fourthRow;
    @NonNull
    public final ToggleButton toggleFirst;
    @NonNull
    public final ToggleButton toggleSecond;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    
    /**
     * Of the eighteen views passed in, only ten are kept. The three image views and five of the
     * text views are discarded after this call and can be reached only through the view tree.
     */
    public SettingBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , CommonTitleBar titleBar, ConstraintLayout rootLayout, ImageView titleIcon
        , ImageView subtitleIcon, ImageView mboundView3, RelativeLayout firstRow
        , RelativeLayout secondRow, RelativeLayout thirdRow, RelativeLayout fourthRow
        , ToggleButton toggleFirst, ToggleButton toggleSecond, TextView titleFirst
        , TextView titleSecond, TextView titleText, TextView titleThird, TextView subtitleText
        , TextView titleFourth, TextView subtitleFourth) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleBar = titleBar;
        this.rootLayout = rootLayout;
        this.firstRow = firstRow;
        this.secondRow = secondRow;
        this.thirdRow = thirdRow;
        this.fourthRow = fourthRow;
        this.toggleFirst = toggleFirst;
        this.toggleSecond = toggleSecond;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }
    
}
