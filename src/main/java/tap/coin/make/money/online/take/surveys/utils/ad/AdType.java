/*
 * Lists the kinds of ad placement the ad code tells apart, one constant each.
 */
package tap.coin.make.money.online.take.surveys.utils.ad;

public enum AdType {
    //adfly激励
    FENRERIA_REWARD,

    //max插屏
    MAX_INTERSTITIAL,

    //max激励
    MAX_REWARD,

    ;
}
