/*
 * Models the daily check-in state: a list of SignData day entries, the consecutive check-in day
 * count, whether today is checked in, today's day number and a url.
 */
package tap.coin.make.money.online.take.surveys.model.reponse;

import java.io.Serializable;
import java.util.List;

import json.JsonField;

public class MissionSignResponse {
    @JsonField("task_list")
    public List<SignData> taskList;

    @JsonField("continue_checkin_day")
    public int continueCheckinDay;

    /**
     * The key "today_checkined" maps to the field todayCheckedIn.
     */
    @JsonField("today_checkined")
    public boolean todayCheckedIn;

    @JsonField("today_checkin_day")
    public int todayCheckinDay;

    @JsonField("url")
    public String url;

    /**
     * One day's entry, with its coin reward, a need_video flag and a status, the last two held as
     * ints.
     */
    public static class SignData implements Serializable {
        @JsonField("coin")
        public long coin;

        @JsonField("need_video")
        public int needVideo;

        @JsonField("status")
        public int status;
    }
}
