/*
 * Disposable that runs its wrapped RunnableAction when onDisposed is called with it.
 */
package io.reactivex.disposables;

import action.RunnableAction;
import io.reactivex.internal.util.ExceptionHelper;

/**
 * Wraps a {@link RunnableAction} instance into a {@link Disposable} instance.
 */
final class ActionDisposable extends ReferenceDisposable<RunnableAction> {


    private static final long serialVersionUID = -8219729196779211169L;

    public ActionDisposable(RunnableAction value) {
        super(value);
    }

    @Override
    public void onDisposed(RunnableAction value) {
        try {
            value.run();
        } catch (Throwable ex) {
            // onDisposed declares no checked exceptions, so any Throwable from run must leave as
            // the unchecked value that wrapOrThrow returns.
            throw ExceptionHelper.wrapOrThrow(ex);
        }
    }
}
