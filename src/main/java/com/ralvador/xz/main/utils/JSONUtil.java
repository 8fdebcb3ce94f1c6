/*
 * Converts objects to JSON text and back, with one static Gson instance serving every call.
 */
package com.ralvador.xz.main.utils;

import com.google.gson.Gson;

/**
 * JSON to and from objects, through Gson.
 */
public class JSONUtil {

    private static final Gson GSON = new Gson();

    public static String toJSON(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Parses into an instance of the given class; Gson answers null for a null or empty string.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
