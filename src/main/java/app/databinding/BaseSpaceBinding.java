/*
 * Abstract binding base whose constructor accepts two images, a spacer and a text, but forwards
 * only the component, root and field count to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class BaseSpaceBinding extends ViewDataBinding {

    public BaseSpaceBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imageHome, Space space, ImageView imageLogo, TextView textHome) {
        super(_bindingComponent, _root, _localFieldCount);

    }

}
