/*
 * Adds a typed payload, read from the JSON key "data", to ApiResult.
 */
package app.analytics;

import json.JsonField;

public class DataEvent<T> extends ApiResult {
    @JsonField("data")
    private T data;

    public T getData() {
        return data;
    }
}
