package com.galmeto.kkcommon.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * One shared Gson for the whole app. The fromJson/toJson methods let Gson's exceptions through;
 * fromJsonAsClass returns null instead.
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static <T> T fromJson(JsonElement json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> T fromJsonByType(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static <T> T fromJsonElement(JsonElement json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /**
     * Null when the text cannot be parsed into the class.
     */
    public static <T> T fromJsonAsClass(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
