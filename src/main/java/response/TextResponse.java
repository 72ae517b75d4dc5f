/*
 * Carries a single string in its data field beyond what ApiResult holds.
 */
package response;

import app.analytics.ApiResult;
import w3.c_2;

public class TextResponse extends ApiResult {
    @c_2("data")
    public String data;
}
