/*
 * Maps each ad-type code string to the AdObject subclass that models that type of ad, and looks a
 * subclass up by its code. Codes "23" and "3" share FlowImgBAdObject.
 */
package com.fenreria.sdk;

public enum AdType2 {

    NATIVE_IMG_S_ONE("23", FlowImgBAdObject.class),
    NATIVE_IMG_S_THREE("2", FlowImgSThreeAdObject.class),
    NATIVE_IMG_B("3", FlowImgBAdObject.class),
    NATIVE_VIDEO("5", FlowVideoAdObject.class),

    INTERSTITIAL("7", InterstitialAdObject.class),
    REWARDED_VIDEO("8", RewardedVideoAdObject.class),
    REWARDED_VIDEO1("9", RewardedVideo1AdObject.class),
    REWARDED_VIDEO2("10", RewardedVideo2AdObject.class),
    REWARDED_VIDEO3("11", RewardedVideo3AdObject.class),
    REWARDED_VIDEO4("12", RewardedVideo4AdObject.class),

    REWARDED_VIDEO201("201", RewardedVideo201AdObject.class),
    SPLASH_IMG("19", SplashImgAdObject.class),

    SPLASH_VIDEO("21", SplashVideoAdObject.class),

    FLOW_VAST_VIDEO("29", FlowVastVideoAdObject.class),


    ;



    /**
     * Scans the constants in declaration order using exact, case-sensitive equals, and all codes
     * differ, so at most one can match. For example "8" gives RewardedVideoAdObject, while "6" or
     * null gives null.
     */
    public static Class<? extends AdObject> classForCode(String code) {
        for (AdType2 adType : values()) {
            if (adType.code.equals(code)) {
                return adType.clazz;
            }
        }
        return null;
    }

    public final String code;
    public final Class<? extends AdObject> clazz;

    AdType2(String code, Class<? extends AdObject> clazz) {
        this.code = code;
        this.clazz = clazz;
    }
}
