/*
 * Wraps one UserInfo with the user id, nickname, invite codes, counts of tasks in progress,
 * expired and completed, a red dot count and balance fields.
 */
package response;

import app.analytics.ApiResult;
import w3.c_2;

public class UserInfoResponse extends ApiResult {

    @c_2("data")
    public UserInfo data;

    public static class UserInfo {
        @c_2("userId")
        public long userId;

        @c_2("nickname")
        public String nickname;

        /**
         * balance, todayCoin and todayCur are strings, so arithmetic on them needs parsing first,
         * while the three task counts are longs.
         */
        @c_2("balance")
        public String balance;

        @c_2("currency")
        public String currency;

        @c_2("inProgressNum")
        public long inProgressNum;

        @c_2("expiredNum")
        public long expiredNum;

        @c_2("completedNum")
        public long completedNum;

        @c_2("inviteCode")
        public String inviteCode;

        @c_2("talent")
        public int talent;

        @c_2("invitePeopleCode")
        public String invitePeopleCode;

        @c_2("isDistribute")
        public boolean isDistribute;
        @c_2("redDotNum")
        public int redDotNum;
        @c_2("todayCoin")
        public String todayCoin;
        @c_2("todayCur")
        public String todayCur;
    }
}
