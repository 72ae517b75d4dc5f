// Stand-in: the app's shrunk name for facebook-login 16.0.0's LoginResult, handing on to it.
package com.facebook.login;

import com.facebook.AccessToken;

public final class t_2 {
    public final LoginResult result;

    t_2(LoginResult result) {
        this.result = result;
    }

    /** LoginResult.getAccessToken */
    public AccessToken a() {
        return result.getAccessToken();
    }
}
