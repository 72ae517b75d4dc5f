/*
 * Wraps one ShortLink value that pairs a full link with its short form; data is null until
 * assigned.
 */
package response;

import app.analytics.ApiResult;
import w3.c_2;

public class ShortLinkResponse extends ApiResult {
    @c_2("data")
    public ShortLink data;

    public static class ShortLink {
        @c_2("link")
        public String link;
        @c_2("shortLink")
        public String shortLink;
    }
}
