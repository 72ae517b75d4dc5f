/*
 * Base holder for a layout made of an included account-info binding and a frame container. It
 * passes the binding component, root and local field count to ViewDataBinding and keeps the two
 * references, which subclasses fill from mapped slots.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class FrameContentBaseBinding extends ViewDataBinding {
  @NonNull
  public final NumberDanceBaseBinding accountInfo;

  @NonNull
  public final FrameLayout frameContainer;

  public FrameContentBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NumberDanceBaseBinding accountInfo, FrameLayout frameContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountInfo = accountInfo;
    this.frameContainer = frameContainer;
  }
}
