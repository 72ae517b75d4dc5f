/*
 * Carries a single currency string on top of whatever ApiResult holds.
 */
package response;

import app.analytics.ApiResult;
import w3.c_2;

public class CurrencyResponse extends ApiResult {
    @c_2("cur")
    public String currency;
}
