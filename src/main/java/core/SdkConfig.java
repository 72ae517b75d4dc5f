package core;

import java.util.List;
import java.util.Map;

/**
 * The SDK's settings from the ad server: the unit ids allowed to load (null: all), and the
 * interstitial and rewarded screens' rules per placement.
 */
public class SdkConfig {
    public List<String> units;
    public Ads.Reward interstitial;
    public Ads.Reward rewarded;

    public boolean isAllowed(String unitId) {
        return units == null || units.contains(unitId);
    }

    public Ads.Reward getInterstitial() {
        return interstitial;
    }

    public Ads.Reward getRewarded() {
        return rewarded;
    }

    public static class Ads {
        /**
         * Per placement: the areas a tap on counts as a click, the seconds before close shows, the
         * end pop-up's mask and gravity; and the feedback entry's limits.
         */
        public static class Reward {
            public Map<String, Placement> placements;
            public Feedback feedback;

            public Map<String, Placement> getPlacements() {
                return placements;
            }

            public Placement placement(String id) {
                return placements == null ? null : placements.get(id);
            }

            public String[] getClickAreas(String id) {
                Placement p = placement(id);
                return p == null ? null : p.clickAreas;
            }

            public int getCloseDelay(String id) {
                Placement p = placement(id);
                return p == null ? 0 : p.closeDelay;
            }

            public boolean isMaskClickable(String id) {
                Placement p = placement(id);
                return p == null || p.maskClickable;
            }

            public String getPopupGravity(String id) {
                Placement p = placement(id);
                return p == null ? null : p.popupGravity;
            }

            public Feedback getFeedback() {
                return feedback;
            }

            public static class Placement {
                public String[] clickAreas;
                public int closeDelay;
                public boolean maskClickable = true;
                public String popupGravity;
            }

            public static class Feedback {
                public Limits limits;

                public Limits getLimits() {
                    return limits;
                }

                public static class Limits {
                    public int minCount;
                    public int maxCount;

                    public int getMinCount() {
                        return minCount;
                    }

                    public int getMaxCount() {
                        return maxCount;
                    }
                }
            }
        }
    }
}
