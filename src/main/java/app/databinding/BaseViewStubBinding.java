/*
 * Abstract binding base whose three regions are ViewStubProxy wrappers. Each region's layout is
 * inflated only when needed, and its own binding is reached through the proxy after that.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

public abstract class BaseViewStubBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout mboundView0;

    /**
     * Wraps a stub that may not be inflated yet; the proxy's binding stays null until inflation.
     */
    @NonNull
    public final ViewStubProxy top;

    @NonNull
    public final ViewStubProxy middle;

    @NonNull
    public final ViewStubProxy bottom;

    public BaseViewStubBinding(Object _bindingComponent, View _root, int _localFieldCount,
                               FrameLayout mboundView0, ViewStubProxy top, ViewStubProxy middle,
                               ViewStubProxy bottom) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mboundView0 = mboundView0;
        this.top = top;
        this.middle = middle;
        this.bottom = bottom;
    }

}
