package json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON to and from objects of a generic type (Gson).
 */
public class JsonConverter {
    public final Gson gson = new Gson();

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object obj) {
        return gson.toJson(obj);
    }
}
