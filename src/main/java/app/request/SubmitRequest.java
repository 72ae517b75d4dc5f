package app.request;

import json.JsonField;

/** A task the user hands in: its type and the text it wrote. */
public class SubmitRequest extends UserRequest {

    @JsonField("task_type")
    public String taskType;

    @JsonField("content")
    public String content;
}
