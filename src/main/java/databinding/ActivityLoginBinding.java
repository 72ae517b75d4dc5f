package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import tap.coin.make.money.online.take.surveys.view.titlebar.CommonTitleBar;

/**
 * Base for the login screen, under the short field names the screen reads: a phone row, b the
 * loading spinner, c the phone login button, d skip, e Facebook, f Google, g the title and h the
 * terms line; the rest are the buttons' icons and labels.
 */
public abstract class ActivityLoginBinding extends ViewDataBinding {
    @NonNull public final ConstraintLayout c;
    @NonNull public final ImageView b;
    @NonNull public final ImageView i;
    @NonNull public final ImageView j;
    @NonNull public final ImageView k;
    @NonNull public final ImageView l;
    @NonNull public final LinearLayout a;
    @NonNull public final RelativeLayout e;
    @NonNull public final RelativeLayout f;
    @NonNull public final CommonTitleBar titleBar;
    @NonNull public final TextView m;
    @NonNull public final TextView n;
    @NonNull public final TextView d;
    @NonNull public final TextView h;
    @NonNull public final TextView g;

    public ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout c,
                                ImageView b, ImageView i, ImageView j, ImageView k, ImageView l, LinearLayout a,
                                RelativeLayout e, RelativeLayout f, CommonTitleBar titleBar, TextView m, TextView n,
                                TextView d, TextView h, TextView g) {
        super(_bindingComponent, _root, _localFieldCount);
        this.c = c;
        this.b = b;
        this.i = i;
        this.j = j;
        this.k = k;
        this.l = l;
        this.a = a;
        this.e = e;
        this.f = f;
        this.titleBar = titleBar;
        this.m = m;
        this.n = n;
        this.d = d;
        this.h = h;
        this.g = g;
    }
}
