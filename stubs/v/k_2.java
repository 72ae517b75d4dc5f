// Stand-in: the app's shrunk name for Facebook's FacebookCallback (facebook-core 16.0.0); s_2 hands
// the served callback's results on to it.
package v;

import com.facebook.FacebookException;

public interface k_2<T> {
    void onSuccess(T result);

    void onCancel();

    /** FacebookCallback.onError */
    void a(FacebookException error);
}
