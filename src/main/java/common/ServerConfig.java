package common;

import java.util.Map;

/**
 * Settings the ad server hands the SDK; get() is the current click strategy (null until set).
 */
public class ServerConfig {
    public Config.Strategy strategy;

    public Config.Strategy get() {
        return strategy;
    }

    public static class Config {
        /**
         * Per placement: which areas of a full-screen ad take clicks, and whether its background
         * does.
         */
        public static class Strategy {
            public Map<String, Rule> rules;

            public Map<String, Rule> getRules() {
                return rules;
            }

            public String[] getAllowedAreas(String placementId) {
                Rule rule = rules == null ? null : rules.get(placementId);
                return rule == null ? null : rule.areas;
            }

            public boolean isBgClickEnabled(String placementId) {
                Rule rule = rules == null ? null : rules.get(placementId);
                return rule == null || rule.bgClick;
            }
        }

        public static class Rule {
            public String[] areas;
            public boolean bgClick = true;
        }
    }
}
