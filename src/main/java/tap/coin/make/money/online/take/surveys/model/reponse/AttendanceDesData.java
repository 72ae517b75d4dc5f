/*
 * Holds one titled description entry that reports item type 1 through MultiItem; the constructor
 * fills titleType and des, while countDown stays 0 unless set or read from "count_down".
 */
package tap.coin.make.money.online.take.surveys.model.reponse;

import java.io.Serializable;

import adapter.MultiItem;
import json.JsonField;

public class AttendanceDesData implements Serializable, MultiItem {
    public AttendanceDesData(int titleType, String des) {
        this.titleType = titleType;
        this.des = des;
    }

    @JsonField("titleType")
    public int titleType;

    @JsonField("des")
    public String des;

    @JsonField("count_down")
    public long countDown;

    @Override
    public int getItemType() {
        return 1;
    }
}
