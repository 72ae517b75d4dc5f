/*
 * Asynchronous contract returning an identifier and a token, the token optionally forced to
 * refresh.
 */
package app.installations;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.d_2;

public interface InstallationsApi {
    @NonNull
    Task<String> getId();

    @NonNull
    Task<d_2> getToken(boolean forceRefresh);
}
