package fenreria.base;

/**
 * An ad of the SDK, handed back to its listener in every callback.
 */
public interface Ad {
}
