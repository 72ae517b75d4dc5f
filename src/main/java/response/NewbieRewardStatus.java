/*
 * Holds reward timing and counts: an enable flag, a next reward stamp, the remaining count and
 * seconds, and a maximum. It does not extend ApiResult.
 */
package response;

import w3.c_2;

public class NewbieRewardStatus {
    @c_2("enable")
    public boolean enable;

    @c_2("next_reward_ts")
    public long nextRewardTs;

    @c_2("remain")
    public int remain;

    @c_2("remain_sec")
    public long remainSec;

    @c_2("max_reward")
    public int maxReward;
}
