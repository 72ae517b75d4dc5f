/*
 * Ad lifecycle contract: set a listener, load, check readiness, then show.
 */
package interactive;

public interface InteractiveAd {

    void setListener(AdCallback cb);

    void load();

    boolean isReady();

    void show();
}
