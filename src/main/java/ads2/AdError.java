package ads2;

import adapi.BaseAdError;

public class AdError extends BaseAdError {
    /**
     * Fixed codes in the 5000 range. FenreriaProvider also builds 5003 and 5005 directly.
     */
    public static final AdError timeoutError = new AdError(5001, "Ad timeout");
    public static final AdError invalidAdError = new AdError(5002, "Ad invalid");
    public static final AdError noFillError = new AdError(5003, "Not fill");
    public static final AdError notInitializedError = new AdError(5010, "sdk is not initialize finished");
    public static final AdError invalidUnitIdError = new AdError(5011, "Invalid UnitId");

    public AdError(int code, String message) {
        super(code, message);
    }

    /**
     * Copies the code and message from an fenreria.base.AdError.
     */
    public AdError(fenreria.base.AdError error) {
        super(error.getCode(), error.getMessage());
    }
}
