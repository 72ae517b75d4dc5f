/*
 * Forwards each InteractiveAd call unchanged to a PopupBannerAd made for the given unit id, so
 * callers see only the interface.
 */
package interactive;

public class InteractiveAdWrapper  implements InteractiveAd {
    public final InteractiveAd delegate;

    public InteractiveAdWrapper(String adUnitId) {
        // The delegate is fixed when the wrapper is built.
        delegate = new PopupBannerAd(adUnitId);
    }

    @Override
    public void setListener(AdCallback cb) {
        delegate.setListener(cb);
    }

    @Override
    public void load() {
        delegate.load();
    }

    @Override
    public boolean isReady() {
        return delegate.isReady();
    }

    @Override
    public void show() {
        delegate.show();
    }
}
