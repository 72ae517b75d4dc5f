/*
 * Immutable AdError that pairs a numeric code with a message; TIMEOUT and INVALID_UNIT_ID are
 * shared constants, and the loaders build other codes as they need them.
 */
package interactive;

import fenreria.base.AdError;

public class AdErrorCode implements AdError {

    public static final AdErrorCode TIMEOUT = new AdErrorCode(5001, "Ad timeout");

    public static final AdErrorCode INVALID_UNIT_ID;

    static {
        new AdErrorCode(5002, "Ad invalid");
        new AdErrorCode(5003, "Not fill");
        new AdErrorCode(5010, "sdk is not initialize finished");
        INVALID_UNIT_ID = new AdErrorCode(5011, "Invalid UnitId");
    }

    public final int code;
    public final String message;

    /**
     * Any code and message are accepted; nothing checks them.
     */
    public AdErrorCode(int code, String msg) {
        this.code = code;
        this.message = msg;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        // Prints, for example, "code: 5001, message: Ad timeout".
        return "code: " + code + ", message: " + message;
    }

}
