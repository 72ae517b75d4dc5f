package model;

import w3.c_2;

/**
 * An interactive icon ad as the ad server answers it: the icon, the landing page, and the
 * impression and click tracking URLs.
 */
public class AdData {
    @c_2("icon_url")
    public String iconUrl;
    @c_2("landing_url")
    public String landingUrl;
    @c_2("impression_url")
    public String impressionUrl;
    @c_2("click_url")
    public String clickUrl;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
