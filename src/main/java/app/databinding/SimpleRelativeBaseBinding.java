/*
 * Exposes only the RelativeLayout container of a small layout. The image view and text view given
 * to the constructor are not stored, so they can be reached only through container's view tree.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class SimpleRelativeBaseBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout container;
    
    public SimpleRelativeBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView mboundView2, RelativeLayout container, TextView mboundView1
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
    }
    
}
