package video;

import fenreria.base.AdError;

import model.AdHolder;

/**
 * What the show screen reports about an ad's video: shown, failed, completed, clicked, closed.
 */
public interface VideoAdListener extends AdHolder.Listener {
    void onShown(EndCardWebView ad);

    void onShowError(EndCardWebView ad, AdError error);

    void onShowCompleted(EndCardWebView ad);

    void onClick(EndCardWebView ad);

    void onClose(EndCardWebView ad);
}
