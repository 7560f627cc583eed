/*
 * Retrofit asks the factory for a converter for each response type. Only JSONObject gets one;
 * returning null lets Retrofit try its other converter factories for every other type.
 */
package converter;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit 转换器: 服务器回复的 body 转为 org.json.JSONObject
 */
public class JsonConverterFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type != JSONObject.class) return null;
        return new Converter<ResponseBody, JSONObject>() {
            @Override
            public JSONObject convert(ResponseBody value) throws IOException {
                try {
                    return new JSONObject(value.string());
                } catch (JSONException e) {
                    // Malformed JSON is rethrown as an IOException, so callers see a failed call.
                    // finally closes the body on success and failure alike.
                    throw new IOException(e);
                } finally {
                    value.close();
                }
            }
        };
    }
}
