package fenreria.core;

/**
 * An image load in flight; cancel stops it, and nothing is shown or called back after that.
 */
public interface ImageRequest {
    void cancel();
}
