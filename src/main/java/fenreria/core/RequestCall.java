package fenreria.core;

/**
 * A request in flight; cancel stops it, and its callback is not called after that.
 */
public interface RequestCall {
    void cancel();
}
