package event;

/**
 * Asks the main screen to load the user's account again (after the server refused the login).
 */
public class RequestAccountEvent {
}
