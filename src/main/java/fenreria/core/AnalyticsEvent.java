/*
 * Base for analytics events: subclasses name their module and event, and toJson wraps those names
 * with the creation time and the subclass fields serialized as a JSON string.
 */
package fenreria.core;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public abstract class AnalyticsEvent {
    /**
     * Field names are written in lower case with underscores, so a field eventId appears as
     * event_id.
     */
    public static final Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();
    /**
     * Being transient keeps Gson from writing the timestamp into data; it is sent once, as
     * eventMs.
     */
    public final transient long timestamp;

    public AnalyticsEvent() {
        this.timestamp = System.currentTimeMillis();
    }

    public abstract String getEvent();
    public abstract String getModule();

    public JsonElement toJson() {
        JsonObject object = new JsonObject();
        object.addProperty("module", getModule());
        object.addProperty("event", getEvent());
        object.addProperty("eventMs", timestamp);

        // data holds the serialized fields as a string value, not as a nested object.
        object.addProperty("data", gson.toJsonTree(this).toString());
        return object;
    }
}
