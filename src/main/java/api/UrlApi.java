/*
 * Retrofit interface whose two methods send form-encoded POST bodies to a path given per call;
 * encoded = true puts that path into the URL unescaped, so its slashes pass through.
 */
package api;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface UrlApi {
    @FormUrlEncoded
    @POST("{url}")
    Call<JSONObject> post(
            @Path(value = "url", encoded = true) String url,
            @FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("{url}")
    Call<JSONObject> postWithHeaders(
            @HeaderMap Map<String, String> headers,
            @Path(value = "url", encoded = true) String url,
            @FieldMap Map<String, String> body);
}
