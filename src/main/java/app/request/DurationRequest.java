package app.request;

import json.JsonField;

/** A play-time (duration) task: its type, and the action taken on it, if any. */
public class DurationRequest extends QuestionsRequest {

    @JsonField("action_type")
    public String actionType;

    @JsonField("action_param")
    public String actionParam;

    public DurationRequest(String taskType) {
        this.taskType = taskType;
    }

    public DurationRequest(String taskType, String actionType, String actionParam) {
        this(taskType);
        this.actionType = actionType;
        this.actionParam = actionParam;
    }
}
