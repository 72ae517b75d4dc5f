/*
 * Carries a balance payload: a newbie banner flag, a remaining seconds count, a cash coin count
 * and a nested currency description. Both classes hold values only.
 */
package response;

import app.analytics.ApiResult;
import w3.c_2;

public class BalanceResponse extends ApiResult {
    @c_2("data")
    public BalanceData data;

    public static class BalanceData {
        @c_2("show_newbie_task_banner")
        public boolean showNewbieTaskBanner;

        @c_2("remain_sec")
        public long remainSec;

        @c_2("currency")
        public CurrencyInfo currency;

        @c_2("cash_coin")
        public int cashCoin;
    }

    public static class CurrencyInfo {
        @c_2("currency_code")
        public String currencyCode;

        @c_2("currency_symbol")
        public String currencySymbol;

        /**
         * currencyRate is an int while currencyValue and currencyUsdValue are floats, so mixing
         * them in arithmetic promotes the result to float.
         */
        @c_2("currency_rate")
        public int currencyRate;

        @c_2("currency_value")
        public float currencyValue;

        @c_2("currency_usd_value")
        public float currencyUsdValue;

        @c_2("currency_text")
        public String currencyText;

        @c_2("currency_name")
        public String currencyName;

    }


}
