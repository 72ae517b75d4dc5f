/*
 * Event payload for an interstitial play. The constructor sets four JsonField-annotated fields
 * with keys sid, cached, source and place. getModule and getEvent override BaseRequest with fixed
 * strings.
 */
package fenreria.core;

import json.JsonField;

public class InterstitialPlayEvent extends BaseRequest {

    private static final String MODULE = "adflysdk_interstitial";

    private static final String EV = "play";

    @JsonField("sid")
    private String sid;

    @JsonField("cached")
    private boolean cached;

    @JsonField("source")
    private String source;

    @JsonField("place")
    private String place;



    public InterstitialPlayEvent(boolean cached, String source, String place, String sid) {
        this.cached = cached;
        this.source = source;
        this.place = place;
        this.sid = sid;
    }

    @Override
    public String getModule() {
        return MODULE;
    }

    @Override
    public String getEvent() {
        return EV;
    }
}
