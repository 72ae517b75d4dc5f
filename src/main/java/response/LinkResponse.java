/*
 * Holds one link and a list of cached links, which is null until set.
 */
package response;

import app.analytics.ApiResult;
import java.util.List;
import w3.c_2;

public class LinkResponse extends ApiResult {
    @c_2("link")
    public String link;
    @c_2("cache_link")
    public List<String> cacheLink;
}
