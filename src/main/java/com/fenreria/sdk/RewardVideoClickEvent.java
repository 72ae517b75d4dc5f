/*
 * Builds a request that reports a click in a rewarded video and is sent as event
 * "rewardVideoClickTest" in module "adflysdk_rewarded_video". The constructor turns the
 * Expectation into its string and stores the other values in JSON-named fields.
 */
package com.fenreria.sdk;

import fenreria.core.BaseRequest;
import json.JsonField;

public class RewardVideoClickEvent extends BaseRequest {
    @JsonField("area")
    private String area;

    @JsonField("source")
    private String source;

    @JsonField("seconds")
    private long seconds;

    @JsonField("cri")
    private String cri;

    @JsonField("sid")
    private String sid;

    @JsonField("place")
    private String place;

    public enum Expectation {
        EXPECTED("expected"),
        NON_EXPECTED("non-expected");

        private String value;

        Expectation(String v) {
            value = v;
        }

        /**
         * Maps EXPECTED to "expected" and NON_EXPECTED to "non-expected"; a null argument throws
         * NullPointerException, which the constructor passes on.
         */
        public static String getValue(Expectation e) {
            return e.value;
        }
    }

    public RewardVideoClickEvent(Expectation a, String s, long sec, String c, String i) {
        area = Expectation.getValue(a);
        source = s;
        seconds = sec;
        cri = c;
        sid = i;
    }

    @Override
    public String getEvent() {
        return "rewardVideoClickTest";
    }

    @Override
    public String getModule() {
        return "adflysdk_rewarded_video";
    }
}
