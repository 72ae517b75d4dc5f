/*
 * Abstract binding base that exposes a ConstraintLayout container and two FrameLayout containers
 * so a screen can place content into them. Its constructor also receives an image, a linear layout
 * and a CommonTitleBar, but keeps only the three containers.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import tap.coin.make.money.online.take.surveys.view.titlebar.CommonTitleBar;

public abstract class BaseTitleLayoutBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout containerLayout;

    @NonNull
    public final FrameLayout containerLayoutLeft;

    @NonNull
    public final FrameLayout containerLayoutRight;

    /**
     * Argument order must match the subclass call. Several parameters share a type, so a swap
     * would compile but wire the wrong view.
     */
    public BaseTitleLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  ImageView imgLeft, ConstraintLayout containerLayout, FrameLayout containerLayoutLeft,
                                  FrameLayout containerLayoutRight, LinearLayout linearLayout, CommonTitleBar commonTitleBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.containerLayout = containerLayout;
        this.containerLayoutLeft = containerLayoutLeft;
        this.containerLayoutRight = containerLayoutRight;
    }

}
