/*
 * Contract for presenters that fetch an ad into a view, report through a callback and release
 * their work.
 */
package interactive;

import android.content.Context;

public interface AdPresenter {

    void setAutoRotate(int enable);

    void setCallback(InteractiveAdCallback cb);

    void load(Context context, boolean isPageTrusted, String adUnitId);

    void destroy();
}
