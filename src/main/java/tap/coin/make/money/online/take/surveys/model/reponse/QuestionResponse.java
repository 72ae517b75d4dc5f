/*
 * Models a list of quiz questions read from the "question" key, each with an id, a type, question
 * text, answers, choices and a correct value.
 */
package tap.coin.make.money.online.take.surveys.model.reponse;

import java.io.Serializable;
import java.util.List;

import json.JsonField;

public class QuestionResponse {

    @JsonField("question")
    public List<QuestionData> questions;

    public static class QuestionData implements Serializable {

        @JsonField("id")
        public long id;

        @JsonField("type")
        public int type;

        @JsonField("question")
        public String question;

        @JsonField("answers")
        public List<String> answers;

        /**
         * The field options is filled from the key "choices" and is kept apart from answers.
         */
        @JsonField("choices")
        public List<String> options;

        @JsonField("correct")
        public int correctAnswer;

        /**
         * Only type 1 shows the answer here; correctAnswer plays no part, unlike in
         * AttendanceResponse.QuestionData.
         */
        public boolean isShowAnswer() {
            // Type 1 returns true, and any other type, such as 0 or 2, returns false.
            return type == 1;
        }
    }

}
