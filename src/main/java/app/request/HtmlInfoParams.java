package app.request;

import json.JsonField;

/** What a finished web page held: its title, content, status, size and the offer it shows. */
public class HtmlInfoParams {

    @JsonField("title")
    public String title;

    @JsonField("content")
    public String content;

    @JsonField("status")
    public String status;

    @JsonField("length")
    public long length;

    @JsonField("offerId")
    public long offerId;

    public HtmlInfoParams(String title, String content, String status, long length, long offerId) {
        this.title = title;
        this.content = content;
        this.status = status;
        this.length = length;
        this.offerId = offerId;
    }
}
