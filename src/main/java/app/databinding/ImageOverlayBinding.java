/*
 * Abstract base binding whose constructor hands the binding component, root view and local field
 * count to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ImageOverlayBinding extends ViewDataBinding {

        public ImageOverlayBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView imageView2, ImageView imageView3, TextView textView2) {
            super(_bindingComponent, _root, _localFieldCount);
        }

}
