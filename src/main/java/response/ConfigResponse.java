/*
 * Describes app configuration as a tree. ConfigResponse holds one ConfigData, whose fields point
 * to rewarded video coin settings, join links for Telegram and Facebook, invite friend reward
 * amounts, contact questions, a set of help page URLs and an audit flag. Every nested class is a
 * static holder with public fields and no methods. A reader walks the tree field by field and must
 * guard each step, since any unset reference is null.
 */
package response;

import app.analytics.ApiResult;
import java.util.List;
import w3.c_2;

public class ConfigResponse extends ApiResult {
    @c_2("config")
    public ConfigData config;

    public static class ConfigData {
        @c_2("rewarded_video")
        public RewardedVideo rewardedVideo;

        /**
         * The field named noviceDailyTask has type JoinGroups, which carries only the two join
         * lists.
         */
        @c_2("novice_daily_task")
        public JoinGroups noviceDailyTask;

        @c_2("invite_friend")
        public InviteFriend inviteFriend;

        @c_2("koc")
        public ContactInfo koc;

        @c_2("html_url")
        public HtmlUrls htmlUrl;

        /**
         * A primitive boolean, so an absent value reads as false.
         */
        @c_2("audit_switch")
        public boolean auditSwitch;
    }

    public static class RewardedVideo {
        @c_2("coins")
        public long coins;
        @c_2("t1")
        public int tier1;
        @c_2("t2")
        public int tier2;
    }

    public static class InviteFriend {
        @c_2("reward_amount")
        public RewardAmount rewardAmount;
        @c_2("unit")
        public String unit;
        /**
         * friendCashReward is text, while the amounts in RewardAmount are longs.
         */
        @c_2("friend_cash_reward")
        public String friendCashReward;
        @c_2("talent_num")
        public long talentNum;
    }

    public static class RewardAmount {
        @c_2("ordinary_people")
        public long ordinaryPeople;
        @c_2("talent")
        public long talent;
    }

    public static class JoinGroups {
        @c_2("join_telegram")
        public List<String> joinTelegram;

        @c_2("join_facebook")
        public List<String> joinFacebook;
    }

    public static class ContactInfo {
        @c_2("contact_title")
        public String contactTitle;

        @c_2("questions")
        public List<QuestionItem> questions;
    }

    public static class QuestionItem {
        @c_2("way_title")
        public String wayTitle;

        @c_2("way")
        public List<String> way;
    }

    public static class HtmlUrls {
        @c_2("link_about_invite")
        public String linkAboutInvite;
        @c_2("link_about_spin")
        public String linkAboutSpin;
        @c_2("link_about_game")
        public String linkAboutGame;
        @c_2("link_about_withdraw")
        public String linkAboutWithdraw;
        @c_2("link_about_withdraw_record")
        public String linkAboutWithdrawRecord;
        @c_2("link_about_pop")
        public String linkAboutPop;
    }

}
