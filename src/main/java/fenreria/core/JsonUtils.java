/*
 * Reads typed values from a Gson JsonObject, returning the caller's default or null when a key is
 * missing or its value cannot be converted. Every conversion failure is caught.
 */
package fenreria.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class JsonUtils {
    /**
     * data must not be null here. A numeric string such as "12" still converts to 12, while "x" or
     * a JSON null gives the default.
     */
    public static int getIntOrDefault(JsonObject data, String key, int defaultValue) {
        if (!data.has(key)) {
            return defaultValue;
        }
        try {
            return data.get(key).getAsInt();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Unlike the other readers, this accepts a null object. A missing key makes get return null,
     * and the failure that follows is caught, so both cases return null.
     */
    public static JsonObject getObjectOrNull(JsonObject data, String key) {
        if (data == null) {
            return null;
        }
        try {
            return data.get(key).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getStringOrDefault(JsonObject data, String key, String defaultValue) {
        if (!data.has(key)) {
            return defaultValue;
        }
        try {
            return data.get(key).getAsString();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Gson parses a string value with Boolean.parseBoolean, so "yes" gives false rather than the
     * default.
     */
    public static boolean getBooleanOrDefault(JsonObject data, String key, boolean defaultValue) {
        if (!data.has(key)) {
            return defaultValue;
        }
        try {
            return data.get(key).getAsBoolean();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Numbers come back in their string form. If any element is an object, an array or a JSON
     * null, the whole result is null.
     */
    public static String[] getStringArrayOrNull(JsonObject data, String key) {
        if (!data.has(key)) {
            return null;
        }
        try {
            JsonArray jsonArray = data.get(key).getAsJsonArray();
            String[] result = new String[jsonArray.size()];
            for (int i = 0; i < jsonArray.size(); i++) {
                result[i] = jsonArray.get(i).getAsString();
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }
}
