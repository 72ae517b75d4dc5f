package tap.coin.make.money.online.take.surveys.model.reponse;

import java.io.Serializable;
import java.util.List;

import json.JsonField;

public class AttendanceResponse$QuestionData implements Serializable {

    @JsonField("id")
    public long id;

    @JsonField("title")
    public String question;

    @JsonField("options")
    public List<String> options;

    @JsonField("answer")
    public int correctAnswer;

    /**
     * Zero is a valid answer index, so the answer is hidden only for a negative value.
     */
    public boolean isShowAnswer() {
        return correctAnswer >= 0;
    }
}
