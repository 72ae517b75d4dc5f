/*
 * Contract for a placement ad that can be loaded, shown, observed through a listener and
 * destroyed.
 */
package ads;

public interface Ad {
    void show(String placementId);
    void load();
    void setListener(AdListener listener);
    void destroy();
}
