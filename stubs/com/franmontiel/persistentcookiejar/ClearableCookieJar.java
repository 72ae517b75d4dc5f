// Stand-in for PersistentCookieJar's ClearableCookieJar (the library is not served): an OkHttp
// cookie jar whose cookies can be dropped.
package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

public interface ClearableCookieJar extends CookieJar {
    /** Drops the cookies held in memory; the stored ones stay. */
    void clearSession();

    /** Drops every cookie, held and stored. */
    void clear();
}
