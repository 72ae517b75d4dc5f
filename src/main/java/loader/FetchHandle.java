package loader;

/**
 * A fetch in flight; cancel drops its result.
 */
public interface FetchHandle {
    void cancel();
}
