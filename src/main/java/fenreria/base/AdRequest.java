/*
 * Carries the app key and secret handed to the SDK's init, built through Builder. Each setter
 * stores one value and returns the builder for chaining, and build copies both values into the
 * request.
 */
package fenreria.base;

/**
 * What the app hands to the SDK's init: its app key (placement id) and secret.
 */
public class AdRequest {
    public final String placementId;
    public final String secretKey;

    /**
     * The values are taken at this moment, so later setter calls on the same builder don't change
     * this request.
     */
    public AdRequest(Builder builder) {
        this.placementId = builder.placementId;
        this.secretKey = builder.secretKey;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public static class Builder {
        public String placementId;
        public String secretKey;

        public Builder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public Builder setSecretKey(String secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        /**
         * Neither value is checked here, so one that was never set is null in the request.
         */
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
