package video;

import com.fenreria.sdk.AdArea;

/**
 * A shown ad as its show screen's broadcasts find it: its data, the URL it shows, and its listener.
 */
public interface EndCardWebView {
    AdArea getAdArea();

    String getUrl();

    VideoAdListener getListener();

    void setShowing(boolean showing);
}
