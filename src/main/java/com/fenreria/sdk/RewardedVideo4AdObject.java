package com.fenreria.sdk;

/**
 * Rewarded video ad of pop-up style 4 (start, middle and end pop-ups of that style).
 */
public class RewardedVideo4AdObject extends RewardedVideoAdObject {
}
