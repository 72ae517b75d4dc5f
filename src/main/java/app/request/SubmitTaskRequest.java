/*
 * Builds the body for handing in a questionnaire task: the task type plus one Answer per question,
 * each with the question's id and the answers chosen for it.
 */
package app.request;

import java.util.ArrayList;
import java.util.List;

import json.JsonField;

import tap.coin.make.money.online.take.surveys.model.reponse.QuestionResponse;

/** A handed-in task; for a questionnaire, the answers chosen for each question. */
public class SubmitTaskRequest extends SubmitRequest {

    @JsonField("answers")
    public List<Answer> answers;

    public SubmitTaskRequest() {
    }

    public SubmitTaskRequest(String taskType, List<QuestionResponse.QuestionData> questions) {
        this.taskType = taskType;
        // answers is never null after this constructor; a null question list gives an empty list,
        // and each question adds one Answer in list order.
        answers = new ArrayList<>();
        if (questions != null) {
            for (QuestionResponse.QuestionData q : questions) {
                answers.add(new Answer(q.id, q.answers));
            }
        }
    }

    public static class Answer {
        @JsonField("id")
        public long id;

        @JsonField("answers")
        public List<String> answers;

        public Answer(long id, List<String> answers) {
            this.id = id;
            this.answers = answers;
        }
    }
}
