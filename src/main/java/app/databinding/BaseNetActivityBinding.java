package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import tap.coin.make.money.online.take.surveys.view.titlebar.CommonTitleBar;

/**
 * Base for the frame every network screen sits in: a title bar over the content, and the stubs of
 * the empty (top), error (middle) and loading (bottom) states.
 */
public abstract class BaseNetActivityBinding extends ViewDataBinding {
    @NonNull public final CommonTitleBar titleBar;
    @NonNull public final ViewStubProxy topStub;
    @NonNull public final ViewStubProxy middleStub;
    @NonNull public final ViewStubProxy bottomStub;

    public BaseNetActivityBinding(Object _bindingComponent, View _root, int _localFieldCount, CommonTitleBar titleBar,
                                  ViewStubProxy topStub, ViewStubProxy middleStub, ViewStubProxy bottomStub) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleBar = titleBar;
        this.topStub = topStub;
        this.middleStub = middleStub;
        this.bottomStub = bottomStub;
    }
}
