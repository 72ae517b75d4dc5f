/*
 * Two callbacks, for persisted state and for exceptions, each returning a boolean.
 */
package app.installations;

import com.google.firebase.installations.local.b_2;

public interface StateListener {
    boolean onStateReceived(b_2 state);
    boolean onException(Exception exception);
}
