/*
 * AdManager callbacks: onShow after an interstitial closes, onRewarded on reward, onFailed with 1
 * (rewarded) or 2 (interstitial).
 */
package app.ads2;

import tap.coin.make.money.online.take.surveys.model.reponse.RewardedVideoResponse;

public interface RewardListener {
    void onShow();
    /**
     * 广告播放完成
     * @param rewardedVideoData 奖励数据，可能为 null
     */
    void onRewarded(RewardedVideoResponse.RewardedVideoData rewardedVideoData);
    /**
     * 广告展示失败
     */
    void onFailed(int rewardedVideoData);
}
