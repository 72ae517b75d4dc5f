/*
 * Result record with a code and optional text and image fields; each of the four constructors
 * fills a different subset and leaves the rest null.
 */
package app.model;

import android.widget.ImageView;

public class AdInfo {
    public String name;
    public String url;
    public String category;
    public String tag;
    public String extra;
    public String subtitle;
    public String title;
    public String message;
    public ImageView icon;
    public int resultCode;

    public AdInfo(int resultCode, String name, String url, String category, String tag, String extra) {
        this.resultCode = resultCode;
        this.name = name;
        this.url = url;
        this.category = category;
        this.tag = tag;
        this.extra = extra;
    }

    /**
     * Argument order is subtitle, then title; the ImageView constructor instead takes title first.
     */
    public AdInfo(int resultCode, String subtitle, String title, String message) {
        this.resultCode = resultCode;
        this.subtitle = subtitle;
        this.title = title;
        this.message = message;
    }

    public AdInfo(int resultCode, String message) {
        this.resultCode = resultCode;
        this.message = message;
    }

    /**
     * Differs from the subtitle constructor only by the ImageView in third place, which selects
     * this overload.
     */
    public AdInfo(int resultCode, String title, ImageView icon, String message) {
        this.resultCode = resultCode;
        this.title = title;
        this.icon = icon;
        this.message = message;
    }
}
