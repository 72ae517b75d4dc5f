/*
 * User request whose JSON body also carries the numeric offerId.
 */
package app.request;

import json.JsonField;

public class OfferRequest extends UserRequest {

    @JsonField("offerId")
    public long offerId;

}
