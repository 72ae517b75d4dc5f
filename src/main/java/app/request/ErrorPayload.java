package app.request;

import java.util.List;

import json.JsonField;

/**
 * A signed report to the stat server: a request id, the event, the list it happened in, the
 * offers it covers and the page it came from.
 */
public class ErrorPayload {

    @JsonField("request_id")
    public String requestId;

    @JsonField("event")
    public String event;

    @JsonField("index")
    public String index;

    @JsonField("ori_ids")
    public List<Long> oriIds;

    @JsonField("source")
    public String source;

    public ErrorPayload(String requestId, String event, String index, List<Long> oriIds, String source) {
        this.requestId = requestId;
        this.event = event;
        this.index = index;
        this.oriIds = oriIds;
        this.source = source;
    }

    /** The code and message of a server answer that refused a call. */
    public static class ErrorPayloadBuilder {
        @JsonField("code")
        public int code;

        @JsonField("msg")
        public String message;

        public ErrorPayloadBuilder(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
