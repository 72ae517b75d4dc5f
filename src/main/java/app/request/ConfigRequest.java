package app.request;

import json.JsonField;

/** Asks for the server's configuration of one kind (html_url, invite_friend, koc; "" for all). */
public class ConfigRequest extends UserRequest {

    @JsonField("type")
    public String type;

    public ConfigRequest(String type) {
        this.type = type;
    }
}
