/*
 * Parses JSON text with one shared Gson instance, which maps keys to bean fields by exact name.
 */
package com.calridor.shipcargo.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * JSON replies to beans and to maps.
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    public static <T> T GsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static Map<String, Object> GsonToMaps(String json) {
        // The anonymous TypeToken keeps the generic Map type at runtime; JSON numbers inside
        // arrive as Double, e.g. 3 becomes 3.0.
        return gson.fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
    }
}
