package app.request;

import json.JsonField;

/** Asks what an offer's coins are worth in the user's currency. */
public class CurrencyRequest extends UserRequest {

    @JsonField("offerId")
    public long offerId;

    public CurrencyRequest(long offerId) {
        this.offerId = offerId;
    }
}
