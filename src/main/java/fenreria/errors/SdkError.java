package fenreria.errors;

import fenreria.base.AdError;

/**
 * An error raised inside the SDK's loaders and fetchers.
 */
public class SdkError extends AdError {
    public SdkError(int code, String message) {
        super(code, message);
    }
}
