package transport.event;

/**
 *  Creates senders for events.
 */
public interface TransportFactory {
    <T> EventSender<T> a(String token, Class<T> creator, Encoding contentEncoding, Transformer<T, byte[]> transform);
}
