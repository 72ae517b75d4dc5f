package fenreria.base;

import android.app.Activity;

/**
 * Hands the SDK the app's current activity, to start ad screens from.
 */
public interface ActivityProvider {
    Activity getActivity();
}
