/*
 * Receives the outcome of an ad load: the loaded ad or a failure.
 */
package interactive;

import fenreria.base.Ad;
import fenreria.base.AdError;

public interface AdCallback {

    void onLoaded(Ad ad);

    void onFailed(Ad ad, AdError error);
}
