package tap.coin.make.money.online.take.surveys.model.reponse;

import java.io.Serializable;

import json.JsonField;

/**
 * Uses the same id, title, status and payout keys as AttendanceData, but is not a list item.
 */
public class AttendanceResponse$SignData implements Serializable {

    @JsonField("id")
    public long id;

    @JsonField("title")
    public String title;

    @JsonField("status")
    public String status;

    @JsonField("payout")
    public long payout;
}
