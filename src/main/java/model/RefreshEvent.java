package model;

/**
 * Asks for the account to load again: the same call as event.RequestAccountEvent, which its callers post.
 */
public class RefreshEvent {
}
