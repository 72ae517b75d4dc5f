package app.request;

import json.JsonField;

/** The user's feedback: text, contact, kind and the uploaded screenshot's URL. */
public class FeedbackRequest extends UserRequest {

    @JsonField("content")
    public String content;

    @JsonField("contact")
    public String contact;

    @JsonField("feedback_type")
    public String feedbackType;

    @JsonField("image_url")
    public String imageUrl;

    public FeedbackRequest(String content, String contact, String feedbackType) {
        this.content = content;
        this.contact = contact;
        this.feedbackType = feedbackType;
    }
}
