/*
 * Converts between JSON text and objects with one shared Gson instance, logging failures and
 * returning null instead of throwing.
 */
package com.fenlario.common.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;

/**
 * @className: JSonUtils
 * @description: json2bean , bean2json
 */
public class JSonUtils {
    /**
     * Only static fields are skipped; replacing Gson's default modifier list this way means
     * transient fields are serialized too.
     */
    static Gson gson = new GsonBuilder()
            .excludeFieldsWithModifiers(Modifier.STATIC)
            .create();

    @SuppressWarnings("unchecked")
    public static <T> T fromJson(String json, Class<T> classOfT) {
        // Asking for String returns the input unchanged, without parsing.
        if (classOfT != String.class) {
            T object = null;
            try {
                object = gson.fromJson(json, classOfT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return object;
        } else {
            return (T) json;
        }
    }

    public static String toJson(Object src) {
        String result = null;
        try {
            result = gson.toJson(src);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
