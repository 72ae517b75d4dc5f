package app.request;

import json.JsonField;

/**
 * An offer link the user opened: the link, the store or download URL it led to (filled once it
 * loads) and the click it belongs to.
 */
public class OfferLinkParams {

    @JsonField("link")
    public String link;

    @JsonField("url")
    public String url;

    @JsonField("click_id")
    public String clickId;

    public OfferLinkParams(String link, String url, String clickId) {
        this.link = link;
        this.url = url;
        this.clickId = clickId;
    }
}
