/*
 * Adds onLoaded, empty by default, which the controller calls after a shown ad has been released.
 */
package ads.splash;

import fenreria.base.Ad;
import fenreria.base.AdListener;

public interface SplashAdCallback extends AdListener {
    default void onLoaded(Ad ad) {
    }
}
