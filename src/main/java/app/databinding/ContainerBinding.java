/*
 * Abstract binding that hands its component, root and observable count to ViewDataBinding, and
 * keeps only the container LinearLayout from the views it is given.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ContainerBinding extends ViewDataBinding {

	@NonNull
	public final LinearLayout container;

	public ContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
			LinearLayout container, LinearLayout layout, TextView titleView, ImageView iconView) {
		super(_bindingComponent, _root, _localFieldCount);
		this.container = container;
	}

}
