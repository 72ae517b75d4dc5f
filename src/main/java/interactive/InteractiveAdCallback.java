package interactive;

import sdk.Ad;
import sdk.AdListener;

public interface InteractiveAdCallback extends AdListener {
    /**
     * Presenters pass null here when the close button dismisses the ad.
     */
    void setListener(Ad ad);
}
