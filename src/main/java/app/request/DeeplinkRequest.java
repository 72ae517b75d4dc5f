package app.request;

import json.JsonField;

/** The attribution a deep link brought: its status and media source. */
public class DeeplinkRequest extends BaseRequest {

    @JsonField("af_status")
    public String afStatus;

    @JsonField("media_source")
    public String mediaSource;
}
