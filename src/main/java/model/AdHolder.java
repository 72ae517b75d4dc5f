package model;

import com.fenreria.sdk.AdArea;

/**
 * A loaded ad as its view sees it: the ad data and where the view reports what the user does.
 */
public interface AdHolder {
    AdArea getArea();

    Listener getListener();

    interface Listener {
        void onClick(AdHolder holder);

        void onSkip(AdHolder holder);

        void onImpression(AdHolder holder);
    }
}
