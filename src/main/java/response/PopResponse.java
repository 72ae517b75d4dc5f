/*
 * Carries one flag saying whether a pop-up is needed; an unset flag reads as false.
 */
package response;

import app.analytics.ApiResult;
import w3.c_2;

public class PopResponse extends ApiResult {
    @c_2("needPop")
    public boolean needPop;
}
