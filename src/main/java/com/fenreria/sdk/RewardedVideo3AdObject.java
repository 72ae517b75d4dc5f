package com.fenreria.sdk;

/**
 * Rewarded video ad of pop-up style 3 (start, middle and end pop-ups of that style).
 */
public class RewardedVideo3AdObject extends RewardedVideoAdObject {
}
