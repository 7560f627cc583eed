/*
 * Reads string values from a JSONObject without throwing. A null object, a missing key or a failed
 * read falls back to "" or to the default the caller gives.
 */
package app.util;

import org.json.JSONObject;

public class JsonUtils {
    public static String getStringOrEmpty(JSONObject json, String key){
        String value="";
        try {
            if(json!=null&&json.has(key)){
                value=json.getString(key);
            }
        }catch (Exception e){

        }
        return value;
    }

    /**
     * A null json throws inside the try and is caught, so the caller also gets defValue in that
     * case.
     */
    public static String getStringOrDefault(JSONObject json, String key, String defValue){
        String value=defValue;
        try {
            if(json.has(key)){
                value=json.getString(key);
            }
        }catch (Exception e){

        }
        return value;
    }

}
