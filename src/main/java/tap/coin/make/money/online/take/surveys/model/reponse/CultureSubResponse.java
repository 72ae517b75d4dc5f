/*
 * Models an API result whose data holds one parent offer and its child offers, grouped into play,
 * charge and rank lists under the keys "CPL-PLAY", "CPL-CHARGE" and "CPL-RANK". Every parent and
 * child entry reuses CultureResponse.CultureData, so its image-based item type and coin rounding
 * apply here too. Data also carries a refresh flag and two integer lock values.
 */
package tap.coin.make.money.online.take.surveys.model.reponse;

import app.analytics.ApiResult;

import java.io.Serializable;
import java.util.List;

import json.JsonField;

public class CultureSubResponse extends ApiResult {

    @JsonField("uuid")
    public String uuid;

    @JsonField("data")
    public Data data;

    public static class Data implements Serializable {
        @JsonField("parent")
        public CultureResponse.CultureData parent;

        @JsonField("sons")
        public SonData sons;

        @JsonField("refresh")
        public boolean refresh;

        @JsonField("main_lock")
        public int mainLock;

        @JsonField("charge_lock")
        public int chargeLock;
    }

    public static class SonData implements Serializable {
        @JsonField("CPL-PLAY")
        public List<CultureResponse.CultureData> cplPlay;
        @JsonField("CPL-CHARGE")
        public List<CultureResponse.CultureData> cplCharge;
        @JsonField("CPL-RANK")
        public List<CultureResponse.CultureData> cplRank;
    }

}
