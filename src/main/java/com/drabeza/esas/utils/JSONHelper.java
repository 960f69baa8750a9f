package com.drabeza.esas.utils;

import com.google.gson.Gson;

/**
 * Entities to and from JSON text, on Gson.
 */
public class JSONHelper {

    private static final Gson gson = new Gson();

    public static String Serialize(Object object) {
        return gson.toJson(object);
    }

    public static Object Deserialize(String json, Class<?> type) {
        return gson.fromJson(json, type);
    }
}
