package model;

/**
 * Asks the home page's lists to load again.
 */
public class RefreshEvent {
}
