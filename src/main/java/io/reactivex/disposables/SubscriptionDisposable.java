package io.reactivex.disposables;

import app.reactivestreams.Subscription;

/**
 * Wraps a {@link Subscription} instance into a {@link Disposable}
 * instance.
 */
final class SubscriptionDisposable extends ReferenceDisposable<Subscription> {

    private static final long serialVersionUID = -707001650852963139L;

    public SubscriptionDisposable(Subscription value) {
        super(value);
    }

    @Override
    public void onDisposed(Subscription value) {
        // Disposing cancels the wrapped subscription held by the reference.
        value.cancel();
    }
}
