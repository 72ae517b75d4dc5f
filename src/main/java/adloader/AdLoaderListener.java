package adloader;

import fenreria.base.Ad;
import fenreria.base.AdListener;

/**
 * Callbacks of a native ad loader: the ad listener's, and its ad being removed.
 */
public interface AdLoaderListener extends AdListener {
    default void onAdRemoved(Ad ad) {
    }
}
