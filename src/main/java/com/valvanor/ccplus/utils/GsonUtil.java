/*
 * Converts between JSON text and objects through one shared Gson instance. parseJson and
 * toJsonString print any failure and return null, while parseJsonOrRaw reports parse errors as
 * ConversionException and hands String targets back unparsed.
 */
package com.valvanor.ccplus.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valvanor.ccplus.api.http.ConversionException;

public class GsonUtil {
    private final static Gson gson = new Gson();

    public GsonUtil() {
    }

    public static <T> T parseJson(String jsonStr, Class<T> clazz) {
        T t = null;
        // Null or empty input skips Gson entirely, so the result stays null.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                t = gson.fromJson(jsonStr, clazz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return t;
    }

    public static <T> T parseJsonOrRaw(String jsonStr, Class<T> tClass) throws ConversionException {
        // A String target returns the input text itself, so a plain-text body never reaches Gson
        // and cannot fail to parse.
        if (tClass != String.class) {
            try {
                return gson.fromJson(jsonStr, tClass);
            } catch (JsonParseException e) {
                throw new ConversionException(e);
            }
        } else {
            return (T) jsonStr;
        }
    }

    public static String toJsonString(Object object) {
        String result = null;
        try {
            if(object instanceof String) {
                result = (String)object;
            } else {
                result = gson.toJson(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
