package com.fenreria.sdk;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;

import field.FieldId;
import w3.c_2;

/**
 * Builds the AdObject subclass that AdType2 names for a type code: the object's own fields from
 * the JSON, then each @FieldId field from the data of the asset with that id.
 */
public class AdObjectParser {
    /**
     * JSON keys: the @c_2 name where a field has one, else the field name in lower_case.
     */
    public static final FieldNamingStrategy NAMING = f -> {
        c_2 name = f.getAnnotation(c_2.class);
        return name != null ? name.value()
                : FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES.translateName(f);
    };

    /**
     * Null for an unknown type code.
     */
    public static AdObject parse(Gson gson, JsonElement json, String adTypeCode) throws IllegalAccessException {
        Class<? extends AdObject> type = AdType2.classForCode(adTypeCode);
        if (type == null || json == null || !json.isJsonObject()) {
            return null;
        }
        Gson reader = gson.newBuilder().setFieldNamingStrategy(NAMING).create();
        AdObject obj = reader.fromJson(json, type);
        AdAsset[] assets = obj.getAssets();
        if (assets == null) {
            return obj;
        }
        for (Class<?> c = type; c != AdObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                FieldId id = field.getAnnotation(FieldId.class);
                if (id == null) {
                    continue;
                }
                for (AdAsset asset : assets) {
                    if (asset != null && asset.getId() == id.id() && asset.getData() != null) {
                        field.setAccessible(true);
                        field.set(obj, reader.fromJson(asset.getData(), field.getType()));
                    }
                }
            }
        }
        return obj;
    }

    public static JsonObject toJson(Gson gson, Object obj) {
        return gson.newBuilder().setFieldNamingStrategy(NAMING).create().toJsonTree(obj).getAsJsonObject();
    }
}
