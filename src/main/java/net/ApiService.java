/*
 * Declares a form-encoded POST whose path is inserted unescaped after the base URL, with the map
 * sent as form fields.
 */
package net;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import org.json.JSONObject;

public interface ApiService {
	@FormUrlEncoded
	@POST("{path}")
	Call<JSONObject> fetch(@Path(value = "path",encoded = true) String path,@FieldMap Map<String,String> headers);
}
