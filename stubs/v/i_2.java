// Stand-in: the app's shrunk name for Facebook's CallbackManager (facebook-core 16.0.0), handing on
// to the served one that CallbackManager.Factory creates.
package v;

import android.content.Intent;

import com.facebook.CallbackManager;

public final class i_2 {
    public final CallbackManager manager;

    private i_2(CallbackManager manager) {
        this.manager = manager;
    }

    /** CallbackManager.onActivityResult */
    public boolean a(int requestCode, int resultCode, Intent data) {
        return manager.onActivityResult(requestCode, resultCode, data);
    }

    /** CallbackManager.Factory */
    public static final class b_2 {
        private b_2() {
        }

        public static i_2 a() {
            return new i_2(CallbackManager.Factory.create());
        }
    }
}
