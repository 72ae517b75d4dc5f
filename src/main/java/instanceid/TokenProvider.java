/*
 * Contract for getting, deleting and observing tokens. getToken may return null, getIdTask returns
 * a Task of a String, and deleteToken can throw IOException.
 */
package instanceid;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.tasks.Task;

import java.io.IOException;

@KeepForSdk
public interface TokenProvider {

    @KeepForSdk
    void deleteToken(@NonNull String senderId, @NonNull String scope) throws IOException;

    @KeepForSdk
    void addListener(TokenProvider.TokenListener tokenListener);

    @NonNull
    @KeepForSdk
    Task<String> getIdTask();

    @Nullable
    @KeepForSdk
    String getToken();

    /**
     * Marker type with no methods, accepted by addListener.
     */
    @KeepForSdk
    public interface TokenListener {
    }
}
