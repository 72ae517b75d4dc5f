package event;

/**
 * Asks the screens that show the account to load it again.
 */
public class AccountRefreshEvent {
}
