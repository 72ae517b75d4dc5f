/*
 * Models an API result whose data gives the user's level, a fractional percent held as a double,
 * and a trainee count.
 */
package tap.coin.make.money.online.take.surveys.model.reponse;

import app.analytics.ApiResult;

import java.io.Serializable;

import json.JsonField;

public class LevelInfoResponse extends ApiResult {
    @JsonField("data")
    public LevelInfo data;

    public static class LevelInfo implements Serializable {

        @JsonField("level")
        public int level;

        @JsonField("percent")
        public double percent;

        @JsonField("trainee_count")
        public int traineeCount;

    }
}
