package lifecycle;

/**
 * What a hosted page hears of its screen: shown, hidden, app to background and back.
 */
public interface LifecycleCallbacks {
    void notifyAppear();

    void notifyDisappear();

    void notifyBackground();

    void notifyForeground();
}
