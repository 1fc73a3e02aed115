/*
 * Parses JSON into any given type through one shared Gson instance.
 */
package com.cyvanex.http;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtils {
    private static final Gson GSON = new Gson();

    /**
     * The return type is Object, so callers cast to the type they asked for.
     */
    public static Object fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
