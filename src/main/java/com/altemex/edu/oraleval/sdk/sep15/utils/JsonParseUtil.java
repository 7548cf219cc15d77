/*
 * Turns JSON text into objects of a given class, and objects back into JSON, with Gson; it returns
 * null instead of throwing when the input is empty or cannot be parsed.
 */
package com.altemex.edu.oraleval.sdk.sep15.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

public class JsonParseUtil {

    private static final String TAG = JsonParseUtil.class.getSimpleName();
    private static Gson gson = new Gson();

    public static <T> T json2Object(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        if (gson == null) {
            gson = new Gson();
        }
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    public static String object2Json(Object obj) {
        Gson gson = new Gson();
        String jsonStr = gson.toJson(obj);
        return jsonStr;
    }
}
