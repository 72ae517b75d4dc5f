/*
 * Contract for one ad unit: load with params, set a listener, show, destroy.
 */
package ads2;

public interface AdController {
    void loadAd(String adParams);

    void setListener(AdListener listener);

    void show();

    void destroy();
}
