package tap.coin.make.money.online.take.surveys.model.reponse;

import java.io.Serializable;
import java.util.List;

import adapter.MultiItem;
import json.JsonField;

public class AttendanceResponse$AttendanceData implements Serializable, MultiItem {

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
     * The logoImageUrl key fills the field named icon.
     */
    @JsonField("logoImageUrl")
    public String icon;

    @JsonField("schedule")
    public String schedule;

    /**
     * The questions key fills the field named novices.
     */
    @JsonField("questions")
    public List<AttendanceResponse$QuestionData> novices;

    @Override
    public int getItemType() {
        // Type 0 keeps attendance rows apart from description rows (1) and invite rows (2).
        return 0;
    }

}
