package adapi;

import fenreria.base.AdError;

/**
 * An SDK error with its code and message fixed at construction.
 */
public class BaseAdError implements AdError {
    public final int code;
    public final String message;

    public BaseAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AdError(" + code + ", " + message + ")";
    }
}
