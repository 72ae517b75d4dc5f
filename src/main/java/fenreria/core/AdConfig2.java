/*
 * Carries three integer ad settings, an enabled flag and a widget id behind getters; limit, count
 * and delay start at 0 and enabled at true.
 */
package fenreria.core;

import w3.c_2;

public class AdConfig2 {
    public int limit = 0;

    public int count = 0;

    public int delay;

    public boolean enabled = true;

    /**
     * No setter or constructor argument writes this field, so it stays null until filled through
     * its annotated name.
     */
    @c_2("wid")
    private String widgetId;

    public AdConfig2() {
    }

    public AdConfig2(int limit, int count, int delay) {
        this.limit = limit;
        this.count = count;
        this.delay = delay;
    }

    public int getDelay() {
        return delay;
    }

    public int getLimit() {
        return limit;
    }

    public int getCount() {
        return count;
    }

    public String getWidgetId() {
        return widgetId;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
