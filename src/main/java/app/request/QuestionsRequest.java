package app.request;

import app.core.AppConfig;

import json.JsonField;

/**
 * Body of the task server's calls (check-in, newbie, daily and extra missions, questions, video
 * earn): the signed-in user, and the task or mission it is about, if any.
 */
public class QuestionsRequest {

    @JsonField("uid")
    public long uid;

    @JsonField("access_token")
    public String accessToken;

    @JsonField("task_id")
    public String taskId;

    @JsonField("task_type")
    public String taskType;

    @JsonField("count")
    public int count;

    @JsonField("token")
    public String token;

    public QuestionsRequest() {
        uid = AppConfig.getInstance().getUserUid();
        accessToken = AppConfig.getInstance().getUserToken();
    }

    public QuestionsRequest(String taskId) {
        this();
        this.taskId = taskId;
    }

    /** Adds count to the progress of the missions of this type. */
    public QuestionsRequest(String taskType, int count) {
        this();
        this.taskType = taskType;
        this.count = count;
    }
}
