/*
 * Pairs a URL with a bonus value, which is kept as text rather than a number.
 */
package response;

import w3.c_2;

public class BonusLink {
    @c_2("url")
    public String url;

    @c_2("bonus_value")
    public String bonusValue;
}
