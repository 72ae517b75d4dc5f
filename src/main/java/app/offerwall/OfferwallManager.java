/*
 * Holds, as a lazily created singleton, the offerwall title, base web link and config JSON.
 * setWebLink must run before createIntent, createIntentWithData or buildLink, because these throw
 * when the link is null or empty. Each builder appends the caller's map as query parameters, after
 * adding fixed keys to it. createIntentWithData wraps the resulting link in a WebActivity intent,
 * while buildLink returns the link itself and omits the language key. getConfig passes the stored
 * config to the JavaScript bridge.
 */
package app.offerwall;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.base.AppLog;

import com.google.gson.JsonObject;

import app.core.AppConstants;
import app.core.AppConfig;

import java.util.Map;
import java.util.Objects;

import tap.coin.make.money.online.take.surveys.model.reponse.CultureResponse;
import tap.coin.make.money.online.take.surveys.ui.web.WebActivity;

public class OfferwallManager {
    /**
     * Created on first getInstance call using double-checked locking on the class object.
     */
    public static OfferwallManager instance;
    public String title;
    public String webLink;
    /**
     * Stays null until setConfig is called; getConfig returns it as it is.
     */
    public JsonObject config;

    public static OfferwallManager getInstance() {
        if (instance == null) {
            synchronized (OfferwallManager.class) {
                if (instance == null) {
                    instance = new OfferwallManager();
                }
            }
        }
        return instance;
    }

    public void setWebLink(String webLink) {
        this.webLink = webLink;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setConfig(JsonObject config) {
        this.config = config;
    }

    public JsonObject getConfig() {
        if (AppLog.isDebug()) {
            AppLog.debug("mConfig: " + config);
        }
        return config;
    }

    /**
     * Same as createIntentWithData without culture data.
     */
    public Intent createIntent(Context context, Map<String, String> mapData) {
        return createIntentWithData(context, mapData, null);
    }

    public Intent createIntentWithData(Context context, Map<String, String> mapData, CultureResponse.CultureData cultureData) {

        // A null context fails at once; an empty or null webLink throws a NullPointerException
        // instead of producing a link.
        Objects.requireNonNull(context, "context should not be null");

        if (TextUtils.isEmpty(webLink)) {
            throw new NullPointerException("mWebLink should not be null, it cannot open offerwall");
        }
        StringBuilder link = new StringBuilder(webLink);
        // The caller's map is changed in place: product, fullpop and language are added, replacing
        // any values already there. A null map leaves the link as webLink.
        if (null != mapData) {
            mapData.put("product", "tapplay");
            mapData.put("fullpop", "1");
            mapData.put("language", AppConfig.getInstance().getLanguage());
            // Example: webLink "base" with map {a=1} gives "base?a=1&product=tapplay&...", and
            // "base?x=1" gives "base?x=1&a=1&..."; key order follows the map's iteration order.
            if (!webLink.contains("?")) {
                link.append("?");
            }
            for (String key : mapData.keySet()) {
                // A link that already ends in ? or & takes the first key without another
                // separator, so "base?" gives "base?a=1".
                if (link.toString().endsWith("?") || link.toString().endsWith("&"))
                    link.append(key).append("=").append(mapData.get(key));
                else
                    link.append("&").append(key).append("=").append(mapData.get(key));
            }
        }
        if (AppLog.isDebug()) {
            AppLog.debug("link: " + link.toString());
        }
        // The title may be null, and the intent is tagged with the offerwall link type.
        Intent intent = WebActivity.createIntent(context, link.toString(), title, cultureData);
        intent.putExtra("extra_link_type", AppConstants.appLinkTypeOfferWall);
        // NEW_TASK allows the intent to be started from a Context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Builds the same link as createIntentWithData, including changing the map in place, but
     * without the language key; the context is only checked for null.
     */
    public String buildLink(Context context, Map<String, String> mapData) {
        Objects.requireNonNull(context, "context should not be null");

        if (TextUtils.isEmpty(webLink)) {
            throw new NullPointerException("mWebLink should not be null, it cannot open offerwall");
        }
        StringBuilder link = new StringBuilder(webLink);
        if (null != mapData) {
            mapData.put("product", "tapplay");
            mapData.put("fullpop", "1");

            if (!webLink.contains("?")) {
                link.append("?");
            }
            for (String key : mapData.keySet()) {
                if (link.toString().endsWith("?") || link.toString().endsWith("&"))
                    link.append(key).append("=").append(mapData.get(key));
                else
                    link.append("&").append(key).append("=").append(mapData.get(key));
            }
        }
        if (AppLog.isDebug()) {
            AppLog.debug("link: " + link.toString());
        }
        return link.toString();
    }
}
