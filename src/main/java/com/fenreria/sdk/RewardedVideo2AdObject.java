package com.fenreria.sdk;

/**
 * Rewarded video ad of pop-up style 2 (start, middle and end pop-ups of that style).
 */
public class RewardedVideo2AdObject extends RewardedVideoAdObject {
}
