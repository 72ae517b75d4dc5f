/*
 * Abstract base binding that keeps a CommonTitleBar, an ImageView and a TextView as public final
 * fields. Its constructor takes six views and forwards the binding component, root and local field
 * count to ViewDataBinding. It then stores the title bar, icon and title views.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import tap.coin.make.money.online.take.surveys.view.titlebar.CommonTitleBar;

public abstract class TitleBarBinding extends ViewDataBinding {
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final CommonTitleBar titleBar;

    public TitleBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CommonTitleBar titleBar, ImageView iconView, ImageView leftIconView, TextView titleText,
            TextView rightTextView, TextView subtitleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleBar = titleBar;
        this.iconView = iconView;
        this.titleText = titleText;
    }

}
