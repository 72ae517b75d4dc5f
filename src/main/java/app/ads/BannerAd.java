/*
 * Contract for an ad that loads on demand and reports events to a listener.
 */
package app.ads;

import fenreria.base.AdListener;

public interface BannerAd {
    long getLoadTime();
    void load();

    void setListener(AdListener listener);

    boolean isReady();

     void destroy();
}
