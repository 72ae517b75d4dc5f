package model;

import w3.c_2;

/**
 * A popup banner ad: the page it shows and its kind (1 and 2 are pages kept for offline use).
 */
public class PopupAdData {
    @c_2("url")
    public String url;
    @c_2("type")
    public int type;

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }
}
