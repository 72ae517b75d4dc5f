/*
 * Abstract data-binding base for a layout with two images and a text; its constructor forwards
 * only the binding component, root and local field count to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class BaseImageTextBinding extends ViewDataBinding {

    public BaseImageTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                ImageView imageHome, ImageView imageLogo, TextView textHome) {
        super(_bindingComponent, _root, _localFieldCount);
    }

}
