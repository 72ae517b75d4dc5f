/*
 * Converts a parsed Gson JSON tree into a value of type T.
 */
package fenreria.core;

import com.google.gson.JsonElement;

public interface JsonParser<T> {

    T parse(JsonElement json);
}
