// Stand-in for the AMap common library's JSON helper: hands on to Gson.
package com.autonavi.common.json;

import com.google.gson.Gson;

public class JsonUtil {

    private static final Gson GSON = new Gson();

    /**
     * @return the object the JSON describes, or null for a null or empty text
     * @throws com.google.gson.JsonSyntaxException when the text is not JSON of that shape
     */
    public static <T> T fromString(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }
}
