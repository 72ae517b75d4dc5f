package event;

/**
 * Posted when the log-in pop-up signs the user in; firstLogin tells a new account apart.
 */
public class LoginSuccessEvent {
    public final boolean firstLogin;

    public LoginSuccessEvent(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }
}
