package json;

import com.google.gson.Gson;

/**
 * JSON to and from objects (Gson).
 */
public class JsonCodec {
    public static <T> T fromJson(String json, Class<T> cls) {
        return new Gson().fromJson(json, cls);
    }

    public static String toJson(Object obj) {
        return new Gson().toJson(obj);
    }
}
