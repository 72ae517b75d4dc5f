package ads.splash;

import base.Ad;
import base.AdListener;

/**
 * The controller also calls onLoaded after a shown ad has been released.
 */
public interface SplashAdCallback extends AdListener {
    void onLoaded(Ad ad);
}
