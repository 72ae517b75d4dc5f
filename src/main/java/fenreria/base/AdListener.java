package fenreria.base;

/**
 * Callbacks of one SDK ad (splash, native, banner): a listener overrides the ones it needs.
 */
public interface AdListener {
    default void onAdLoaded(Ad ad) {
    }

    default void onAdLoadFailure(Ad ad, AdError error) {
    }

    default void onAdClicked(Ad ad) {
    }

    default void onAdImpression(Ad ad) {
    }

    default void onAdClosed(Ad ad) {
    }

    default void onError(Ad ad, AdError error) {
    }
}
