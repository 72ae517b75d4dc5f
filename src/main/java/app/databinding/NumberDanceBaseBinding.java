/*
 * Holds the root layout, icon, amount text and label of an amount display as final fields. The
 * subclass fills these fields from the view array it maps from the inflated root.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import tap.coin.make.money.online.take.surveys.view.NumberDanceTextView;

public abstract class NumberDanceBaseBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final NumberDanceTextView amountText;
    @NonNull
    public final TextView labelText;
    
    /**
     * Six views are received, but only four are stored. mboundView2 and mboundView1 are not kept,
     * so they can be reached only through the view tree.
     */
    public NumberDanceBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout rootLayout, ImageView icon, ImageView mboundView2
        , LinearLayout mboundView1, NumberDanceTextView amountText
        , TextView labelText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.icon = icon;
        this.amountText = amountText;
        this.labelText = labelText;
    }
    
}
