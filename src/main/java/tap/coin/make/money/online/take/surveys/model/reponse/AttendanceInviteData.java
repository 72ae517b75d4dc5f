/*
 * Holds one invite entry with a count, earning text, per-unit currency text and banner address,
 * and reports item type 2 through MultiItem, apart from the description entry's 1.
 */
package tap.coin.make.money.online.take.surveys.model.reponse;

import java.io.Serializable;

import adapter.MultiItem;
import json.JsonField;

public class AttendanceInviteData implements Serializable, MultiItem {


    /**
     * Each of the four fields takes its argument as given, nulls included.
     */
    public AttendanceInviteData(int count, String earnDes, String perCur, String bannerUrl) {
        this.count = count;
        this.earnDes = earnDes;
        this.perCur = perCur;
        this.bannerUrl = bannerUrl;
    }

    @JsonField("count")
    public int count;

    @JsonField("earn_des")
    public String earnDes;

    @JsonField("per_cur")
    public String perCur;

    @JsonField("banner_url")
    public String bannerUrl;

    @Override
    public int getItemType() {
        return 2;
    }
}
