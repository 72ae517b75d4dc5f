package app.request;

import java.util.Locale;

import json.JsonField;

/**
 * Asks for the pop-up of a tab when the tab appears, is switched to or closes (the pop-up's
 * ShowAction, sent by its lower-case name).
 */
public class PopupRequest extends UserRequest {

    @JsonField("tab")
    public String tab;

    @JsonField("action")
    public String action;

    @JsonField("page_source")
    public String pageSource;

    public PopupRequest(String tab, Enum<?> action, String pageSource) {
        this.tab = tab;
        this.action = action.name().toLowerCase(Locale.ROOT);
        this.pageSource = pageSource;
    }
}
