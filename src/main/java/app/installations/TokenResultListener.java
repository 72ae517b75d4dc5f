/*
 * Completes a string task with a value from the persisted state once any of three state checks
 * passes, and returns true in that case.
 */
package app.installations;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.installations.local.b_2;

public class TokenResultListener implements StateListener {

    public final TaskCompletionSource<String> tokenSource;

    public TokenResultListener(TaskCompletionSource<String> source) {
        this.tokenSource = source;
    }

    @Override
    public boolean onStateReceived(b_2 persistedState) {
        if (persistedState.l() || persistedState.k() || persistedState.i()) {
            tokenSource.trySetResult(persistedState.d());
            return true;
        }
        return false;
    }

    @Override
    public boolean onException(Exception exception) {
        // Exceptions are declined and leave the task source untouched.
        return false;
    }
}
