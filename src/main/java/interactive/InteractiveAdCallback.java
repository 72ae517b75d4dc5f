/*
 * AdListener that also takes setListener with an Ad; presenters pass null.
 */
package interactive;

import fenreria.base.Ad;
import fenreria.base.AdListener;

public interface InteractiveAdCallback extends AdListener {
    void setListener(Ad ad);
}
