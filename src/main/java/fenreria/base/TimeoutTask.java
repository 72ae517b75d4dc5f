package fenreria.base;

/**
 * A task the SDK runs when a wait ends (its initialisation, a timer). Implementers override the
 * step they need: run leads to onTimeout, which leads to onFinished.
 */
public interface TimeoutTask extends Runnable {
    @Override
    default void run() {
        onTimeout();
    }

    default void onTimeout() {
        onFinished();
    }

    default void onFinished() {
    }
}
