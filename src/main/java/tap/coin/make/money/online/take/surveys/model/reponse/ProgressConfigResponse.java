/*
 * Holds progress settings: icon addresses for the loading, automatic receive, manual receive and
 * failed receive states; four integer timings, namely duration, welcome show time, no-action time
 * and task polling time; and a unique id.
 */
package tap.coin.make.money.online.take.surveys.model.reponse;

import java.io.Serializable;

import json.JsonField;

public class ProgressConfigResponse {

    @JsonField("icons")
    public IconData icons;

    @JsonField("duration")
    public int duration;

    @JsonField("welcome_show_time")
    public int welcomeShowTime;

    @JsonField("no_action_time")
    public int noActionTime;

    @JsonField("polling_task_time")
    public int pollingTaskTime;

    @JsonField("unique_id")
    public String uniqueId;

    /**
     * Each icon state is a separate string read from its own key, so a missing key affects only
     * that state's icon.
     */
    public static class IconData implements Serializable {
        @JsonField("loading")
        public String loading;

        @JsonField("receive_auto")
        public String receiveAuto;

        @JsonField("receive_manual")
        public String receiveManual;

        @JsonField("receive_fail")
        public String receiveFail;
    }
}
