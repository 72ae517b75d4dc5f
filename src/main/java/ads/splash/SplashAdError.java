/*
 * Splash-specific SDK errors built from a code and message, or copied from an AdError. Shared
 * constants cover timeout 5001, invalid ad 5002, SDK not initialized 5010 and invalid unit id
 * 5011; the controller and fetcher build other codes such as 5003, 5005 and 5009 inline.
 */
package ads.splash;

import fenreria.base.AdError;

import fenreria.errors.SdkError;

public class SplashAdError extends SdkError {
    public SplashAdError(int code, String msg) {
        super(code, msg);
    }

    public SplashAdError(AdError error) {
        super(error.getCode(), error.getMessage());
    }

    public static final SplashAdError TIMEOUT = new SplashAdError(5001, "Ad timeout");
    public static final SplashAdError INVALID = new SplashAdError(5002, "Ad invalid");

    static {
        new SplashAdError(5003, "Not fill");
    }

    public static final SplashAdError NOT_INITIALIZED = new SplashAdError(5010, "sdk is not initialize finished");
    public static final SplashAdError INVALID_UNIT_ID = new SplashAdError(5011, "Invalid UnitId");
}
