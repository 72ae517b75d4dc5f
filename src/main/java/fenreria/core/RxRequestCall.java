package fenreria.core;

import io.reactivex.disposables.Disposable;

/**
 * A request running as an Rx subscription; cancel disposes it.
 */
public class RxRequestCall implements RequestCall {
    public final Disposable disposable;

    public RxRequestCall(Disposable disposable) {
        this.disposable = disposable;
    }

    @Override
    public void cancel() {
        disposable.dispose();
    }
}
