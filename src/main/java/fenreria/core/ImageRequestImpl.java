package fenreria.core;

import io.reactivex.disposables.Disposable;

/**
 * An image load running as an Rx subscription; cancel disposes it.
 */
public class ImageRequestImpl implements ImageRequest {
    public final Disposable disposable;

    public ImageRequestImpl(Disposable disposable) {
        this.disposable = disposable;
    }

    @Override
    public void cancel() {
        disposable.dispose();
    }
}
