/*
 * Three data types whose fields are filled by the names in their JsonField keys. Attendance rows
 * each carry their own list of questions, while sign-in days stand alone; the only logic is the
 * row's fixed item type and the question's answer check.
 */
package tap.coin.make.money.online.take.surveys.model.reponse;

import adapter.MultiItem;
import java.io.Serializable;
import java.util.List;
import json.JsonField;

/**
 * The check-in screen's items: attendance rows, their questions and the sign-in days.
 */
public class AttendanceResponse {

    public static class AttendanceData implements Serializable, MultiItem {

        @JsonField("group")
        public int group;

        @JsonField("id")
        public long id;

        @JsonField("title")
        public String title;

        @JsonField("status")
        public String status;

        @JsonField("payout")
        public long payout;

        @JsonField("url")
        public String url;

        @JsonField("link")
        public String link;

        /**
         * The JSON key "logoImageUrl" fills the field named icon.
         */
        @JsonField("logoImageUrl")
        public String icon;

        @JsonField("schedule")
        public String schedule;

        /**
         * The "questions" key fills novices, one QuestionData per entry.
         */
        @JsonField("questions")
        public List<QuestionData> novices;

        @Override
        public int getItemType() {
            // Every attendance row reports the same item type, 0.
            return 0;
        }

    }

    public static class QuestionData implements Serializable {

        @JsonField("id")
        public long id;

        /**
         * The JSON "title" fills the question text.
         */
        @JsonField("title")
        public String question;

        @JsonField("options")
        public List<String> options;

        @JsonField("answer")
        public int correctAnswer;

        public boolean isShowAnswer() {
            // Any value from 0 up counts as an answer to show, so 2 gives true and -1 gives false.
            return correctAnswer >= 0;
        }
    }

    public static class SignData implements Serializable {

        @JsonField("id")
        public long id;

        @JsonField("title")
        public String title;

        @JsonField("status")
        public String status;

        @JsonField("payout")
        public long payout;
    }
}
