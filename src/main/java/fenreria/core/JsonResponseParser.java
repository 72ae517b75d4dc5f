/*
 * Turns a Gson JsonElement into T, first descending an optional path of object keys. The shared
 * Gson maps lower_case_with_underscores JSON names to fields and uses a custom adapter for AdArea.
 * Any failure inside fromJson, including a null result, reaches the caller as a
 * JsonParseException.
 */
package fenreria.core;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

public class JsonResponseParser<T> implements JsonParser<T> {

    public static Gson gson =
            new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .registerTypeAdapter(
                            com.fenreria.sdk.AdArea.class,
                            new com.fenreria.sdk.AdAreaAdapter()
                    )
                    .create();

    public final Class<T> type;
    public final String[] jsonPath;

    public JsonResponseParser(Class<T> type) {
        this(type, new String[0]);
    }

    public JsonResponseParser(Class<T> type, String... path) {
        this.type = type;
        this.jsonPath = path;
    }

    @Override
    public T parse(JsonElement json) {
        JsonElement target = json;
        // Path {"data", "ad"} reads json.data.ad. This walk runs outside the try, so a non-object
        // or missing key along the way throws without being wrapped.
        if (jsonPath != null && jsonPath.length > 0) {
            for (String element : jsonPath) {
                target = target.getAsJsonObject().get(element);
            }
        }
        try {
            T response = gson.fromJson(target, type);
            if (response != null) {
                return response;
            } else {
                throw new JsonParseException(
                        "json parse error: \n" +
                                new GsonBuilder().setPrettyPrinting().create().toJson(json)
                );
            }
        } catch (Exception e) {
            // This also catches the null-result exception thrown above and rewraps it, so the
            // pretty-printed JSON survives only as message text.
            throw new JsonParseException(
                    e.getMessage()
            );
        }
    }
}
