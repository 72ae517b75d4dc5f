package transport.event;

/**
 * Converts a value of one type into a value of another type.
 */
public interface Transformer<T, U> {
    /**
     * TransportFactory uses this to turn a payload into bytes.
     */
    U apply(T t);
}
