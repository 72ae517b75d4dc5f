package lifecycle;

import android.content.Intent;

import com.fenreria.sdk.InternalWebViewClient;

/**
 * An activity that starts another for a result and hands the result to the given handler.
 */
public interface ActivityLauncher {
    void launchForResult(Intent intent, int requestCode, InternalWebViewClient.ActivityResultHandler handler);
}
