/*
 * User request that adds the given zalo string to the JSON body.
 */
package app.request;

import json.JsonField;

public class ZaloRequest extends UserRequest {

    public ZaloRequest(String zalo) {
        this.zalo = zalo;
    }

    @JsonField("zalo")
    public String zalo;
}
