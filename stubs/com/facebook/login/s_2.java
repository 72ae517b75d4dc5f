// Stand-in: the app's shrunk name for facebook-login 16.0.0's LoginManager, handing on to it.
package com.facebook.login;

import android.app.Activity;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

import v.i_2;
import v.k_2;

public final class s_2 {
    private static final s_2 INSTANCE = new s_2();

    private s_2() {
    }

    /** LoginManager.getInstance */
    public static s_2 m() {
        return INSTANCE;
    }

    /** LoginManager.registerCallback */
    public void y(i_2 callbackManager, final k_2<t_2> callback) {
        LoginManager.getInstance().registerCallback(callbackManager.manager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                callback.onSuccess(new t_2(result));
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                callback.a(error);
            }
        });
    }

    /** LoginManager.logInWithReadPermissions */
    public void t(Activity activity, Collection<String> permissions) {
        LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
    }
}
