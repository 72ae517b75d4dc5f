/*
 * Plain holder for currency strings, a summary count, banner URLs and a trainee count. Unlike most
 * classes here, it does not extend ApiResult.
 */
package response;

import w3.c_2;

public class BaseResponse {

    @c_2("cur")
    public String currency;

    @c_2("summary")
    public int summary;

    @c_2("per_cur")
    public String perCurrency;

    @c_2("banner_url")
    public String bannerUrl;

    @c_2("trainee_count")
    public int traineeCount;

    @c_2("invite_banner_url")
    public String inviteBannerUrl;
}
