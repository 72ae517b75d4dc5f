package app.model;

/**
 * The user's account as the main screen last loaded it, for the tabs that show it: "-" (and 0)
 * when it could not be loaded.
 */
public class UserAccountEvent {
    public final String balance;
    public final String previousBalance;
    public final String cashValue;
    public final long inProgressNum;
    public final long expiredNum;
    public final long completedNum;
    public final String inviteCode;
    public final int level;

    public UserAccountEvent(String balance, String previousBalance, String cashValue, long inProgressNum,
                            long expiredNum, long completedNum, String inviteCode, int level) {
        this.balance = balance;
        this.previousBalance = previousBalance;
        this.cashValue = cashValue;
        this.inProgressNum = inProgressNum;
        this.expiredNum = expiredNum;
        this.completedNum = completedNum;
        this.inviteCode = inviteCode;
        this.level = level;
    }
}
