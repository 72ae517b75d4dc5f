/*
 * Holds user offers as a list of Object, so the shape of each element is left to callers.
 */
package response;

import app.analytics.ApiResult;
import java.util.List;
import w3.c_2;

public class OffersResponse extends ApiResult {
    @c_2("userOffers")
    public List<Object> userOffers;
}
