/*
 * Abstract base binding that keeps a title bar, a frame layout and a ProgressGuideView from the
 * layout as public final fields. Its constructor forwards the binding component, root and local
 * field count to ViewDataBinding before storing the three views. Subclasses choose which inflated
 * view fills each parameter.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import tap.coin.make.money.online.take.surveys.view.ProgressGuideView;
import tap.coin.make.money.online.take.surveys.view.titlebar.CommonTitleBar;

public abstract class ProgressGuideBinding extends ViewDataBinding {
    @NonNull
    public final CommonTitleBar titleBar;
    @NonNull
    public final FrameLayout frameLayout;
    @NonNull
    public final ProgressGuideView progressGuide;

    public ProgressGuideBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ProgressGuideView progressGuide, CommonTitleBar titleBar, FrameLayout frameLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressGuide = progressGuide;
        this.titleBar = titleBar;
        this.frameLayout = frameLayout;
    }

}
