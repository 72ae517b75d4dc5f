// Stand-in: the app's shrunk name for facebook-share 16.0.0's Sharer.Result, handing on to it.
package u0;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

import v.k_2;

public final class a_2 {
    public final Sharer.Result result;

    a_2(Sharer.Result result) {
        this.result = result;
    }

    /** The served share callback that hands results on to the app's shrunk one. */
    public static FacebookCallback<Sharer.Result> callback(final k_2<a_2> callback) {
        return new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                callback.onSuccess(new a_2(result));
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                callback.a(error);
            }
        };
    }
}
