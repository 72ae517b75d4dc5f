/*
 * Holds a set of keywords with an expiry time in Unix seconds, where an expiresAt of zero or below
 * means the keywords never expire.
 */
package fenreria.core;

import android.text.TextUtils;

public class ExpirableKeywords {
    public String[] keywords;
    public int expiresAt;

    public boolean contains(String keyword) {
        if (keywords == null) {
            return false;
        }
        for (String word : keywords) {
            if (TextUtils.equals(word, keyword)) {
                return true;
            }
        }
        return false;
    }

    public String getValue() {
        return keywords == null ? null : TextUtils.join(",", keywords);
    }

    public boolean isExpired() {
        if (expiresAt <= 0) {
            return false;
        }
        // Compared in whole seconds, so an expiresAt of 1000 counts as expired from second 1000
        // onward.
        long now = System.currentTimeMillis() / 1000;
        return now >= expiresAt;
    }
}
