// Stand-in for Gson's GsonBuilder under its shrunk name com.google.gson.e_2: builds the served
// Gson, with the field names taken from the field-name annotation (w3.c_2, json.JsonField).
package com.google.gson;

import java.lang.reflect.Field;

public class e_2 {
    private final GsonBuilder builder = new GsonBuilder();

    /** Takes each field's JSON key from its field-name annotation, else the field's own name. */
    public e_2 f() {
        builder.setFieldNamingStrategy(e_2::jsonName);
        return this;
    }

    /** Builds the Gson. */
    public Gson b() {
        return builder.create();
    }

    public static String jsonName(Field field) {
        w3.c_2 c = field.getAnnotation(w3.c_2.class);
        if (c != null) {
            return c.value();
        }
        json.JsonField j = field.getAnnotation(json.JsonField.class);
        return j != null ? j.value() : field.getName();
    }
}
