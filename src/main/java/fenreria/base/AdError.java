package fenreria.base;

/**
 * An SDK error: a code and a message.
 */
public interface AdError {
    int getCode();

    String getMessage();
}
