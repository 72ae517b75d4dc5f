/*
 * Holds one feedback entry, its two fields filled from the JSON keys named in the annotations.
 */
package ads2;

import json.JsonField;

public class FeedbackItem {
    @JsonField("identify")
    private String identify;
    @JsonField("title")
    private String title;

    public String getIdentify() {
        return identify;
    }

    public String getTitle() {
        return title;
    }
}
