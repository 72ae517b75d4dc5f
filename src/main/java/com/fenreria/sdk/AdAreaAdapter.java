/*
 * Picks the concrete area class from the ad_type key: InterstitialAdArea for "7", AdData for
 * anything else or a missing key. It then fills the plain fields through GSON and gives the nested
 * "object" to AdObjectParser to build the typed ad object.
 */
package com.fenreria.sdk;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads an ad area: its own fields, then its "object" as the AdObject subclass of its ad_type.
 */
public class AdAreaAdapter implements JsonDeserializer<AdArea> {
    /**
     * AdArea's parcel code also uses this instance, so a parcelled area is written and read under
     * the same keys as the server's JSON.
     */
    public static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(AdObjectParser.NAMING).create();

    @Override
    public AdArea deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        JsonObject obj = json.getAsJsonObject();
        String adType = obj.has("ad_type") ? obj.get("ad_type").getAsString() : null;
        // GSON has no adapter registered, so this reads fields plainly and does not come back into
        // this deserializer; adObject is transient and is skipped.
        AdArea area = GSON.fromJson(obj, "7".equals(adType) ? InterstitialAdArea.class : AdData.class);
        JsonElement object = obj.get("object");
        if (object != null && object.isJsonObject()) {
            try {
                area.adObject = AdObjectParser.parse(GSON, object, area.getAdType());
            } catch (Exception e) {
                // A broken ad object fails the whole area rather than leaving it without one.
                throw new JsonParseException(e);
            }
        }
        return area;
    }
}
