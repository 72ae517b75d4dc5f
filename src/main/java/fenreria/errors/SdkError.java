/*
 * Ad errors with fixed codes and messages. Shared instances cover timeout, invalid ad, no fill,
 * not initialized and invalid unit id, and the second constructor copies another AdError's code
 * and message.
 */
package fenreria.errors;

import adapi.BaseAdError;
import fenreria.base.AdError;

/**
 * An error raised inside the SDK's loaders and fetchers.
 */
public class SdkError extends BaseAdError {
    public static final SdkError timeoutError = new SdkError(5001, "Ad timeout");
    public static final SdkError invalidAdError = new SdkError(5002, "Ad invalid");
    public static final SdkError noFillError = new SdkError(5003, "Not fill");
    public static final SdkError notInitializedError = new SdkError(5010, "sdk is not initialize finished");
    public static final SdkError invalidUnitIdError = new SdkError(5011, "Invalid UnitId");

    public SdkError(int code, String message) {
        super(code, message);
    }

    public SdkError(AdError error) {
        super(error.getCode(), error.getMessage());
    }
}
