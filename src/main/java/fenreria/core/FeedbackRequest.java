/*
 * Feedback analytics event for the rewarded video module. It carries the widget, criteria,
 * session, identify token and title alongside the user and version fields that BaseRequest fills
 * in.
 */
package fenreria.core;

import json.JsonField;

public class FeedbackRequest extends BaseRequest {

    @JsonField("wid")
    private String widgetId;

    @JsonField("cri")
    private String criteria;

    @JsonField("sid")
    private String sessionId;

    @JsonField("identify")
    private String identifyToken;

    @JsonField("title")
    private String title;

    public FeedbackRequest(
            String widgetId,
            String criteria,
            String sessionId,
            String identifyToken,
            String title) {
        // The superclass constructor runs first, so uid and both versions are already filled
        // before these fields are assigned.
        super();

        this.widgetId = widgetId;
        this.criteria = criteria;
        this.sessionId = sessionId;
        this.identifyToken = identifyToken;
        this.title = title;
    }

    @Override
    public String getModule() {
        return "adflysdk_rewarded_video";
    }

    @Override
    public String getEvent() {
        return "feedback";
    }
}
