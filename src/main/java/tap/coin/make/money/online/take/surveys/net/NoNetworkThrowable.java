package tap.coin.make.money.online.take.surveys.net;

/**
 * Handed to a request's error path, instead of sending it, when the device has no network.
 */
public class NoNetworkThrowable extends Throwable {
    public NoNetworkThrowable(String message) {
        super(message);
    }
}
