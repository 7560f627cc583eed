/*
 * Reads string fields from org.json objects with fallbacks and turns Java values into JSON text by
 * hand. toJson checks the value's type in a fixed order: strings, booleans, numbers, maps,
 * collections, object arrays, then each primitive array type. Anything else is treated as a bean
 * read through its public getters. Containers and beans call toJson again on each element, so
 * nesting is handled by recursion. Maps, arrays and beans share one pattern: append each element
 * followed by a comma, then overwrite the final comma with the closing bracket.
 */
package app.util2;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * JSON 工具类: 读取 JSONObject 中的字符串, 以及把对象转换成 JSON 字符串.
 * */
public class JsonUtils {
    /**
     * Returns "" when the key is absent or when anything throws, including for a null jsonObject;
     * otherwise returns getString's result.
     */
    public static String optString(JSONObject jsonObject, String name){
        try {
            if(jsonObject.has(name)){
                return jsonObject.getString(name);
            }
        } catch (Exception e) {
        }
        return "";
    }
    /**
     * Same lookup as optString but with a caller-chosen fallback, which may itself be null.
     */
    public static String optStringWithDefault(JSONObject jsonObject, String name, String defaultValue){
        try {
            if(jsonObject.has(name)){
                return jsonObject.getString(name);
            }
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * 创建Json字符串
     * @param obj 要转换的对象
     */
    public static String toJson (Object obj)
    {
        // A null value becomes the bare literal null, so null map values and null array slots
        // serialize as null.
        if (obj == null) return "null";

        // 如果对象是一个字符串类型的, 则拼上 引号 和 斜杠
        if (obj instanceof String) {
            String str_obj = (String) obj;
            // The capacity guesses the string length plus room for the quotes and a few escapes;
            // it grows as needed.
            StringBuilder b = new StringBuilder(str_obj.length() + 20);
            b.append ('"');
            for (int i = 0; i < str_obj.length(); i++) {
                char ch = str_obj.charAt(i);
                // Only these eight characters are escaped, and all others, including other control
                // characters and non-ASCII text, are copied as-is. Example: a"b/c becomes
                // "a\"b\/c".
                switch (ch) {
                    case '"':
                        b.append("\\\"");
                        break;
                    case '\\':
                        b.append("\\\\");
                        break;
                    case '/':
                        b.append("\\/");
                        break;
                    case '\b':
                        b.append("\\b");
                        break;
                    case '\f':
                        b.append("\\f");
                        break;
                    case '\n':
                        b.append("\\n");
                        break;
                    case '\r':
                        b.append("\\r");
                        break;
                    case '\t':
                        b.append("\\t");
                        break;
                    default:
                        b.append (ch);
                        break;
                }
            }
            b.append ('"');
            return b.toString ();

        // 如果是布尔类型
        } else if (obj instanceof Boolean) {
            boolean bool = (Boolean)obj;
            return bool ? "true" : "false";

        // 如果是数字类型
        } else if (obj instanceof Number) {
            // Uses the Number's own toString, e.g. Integer 5 gives 5 and Double 2.0 gives 2.0.
            return obj.toString ();

        // 如果是Map对象
        } else if (obj instanceof Map<?, ?>)   {

            // 如果是空的Map对象
            Map<String, ?> map = (Map<String, ?>)obj;
            // The empty case returns early because the comma-replacing step below needs at least
            // one entry.
            if (map.isEmpty ()) return "{}";

            // 开始转换
            StringBuilder b = new StringBuilder(map.size() << 4);
            b.append('{');

            Set<String> s = map.keySet();
            // Keys are written between quotes without escaping, in the map's own iteration order.
            // Example: a LinkedHashMap {a=1, b="x"} gives {"a":1,"b":"x"}.
            for (Object key : s.toArray()) {
                Object val = map.get(key);
                b.append('"');
                b.append(key);
                b.append('"');
                b.append(':');
                b.append(JsonUtils.toJson(val));
                b.append(',');
            }
            // Turns the trailing comma into the closing brace.
            b.setCharAt(b.length() - 1, '}');
            return b.toString ();

            // 如果是集合类型
        } else if (obj instanceof Collection) {
            // Collections are converted through toArray, so a List takes the Object[] branch and a
            // Set comes out in its iteration order.
            return JsonUtils.toJson(((Collection<?>) obj).toArray());

            // 如果是对象数组
        } else if( obj instanceof Object[] ) {

            Object[] objs = (Object []) obj;
            // Every array branch returns [] early for the same reason as the empty map.
            if (objs.length == 0) return "[]";

            StringBuilder b = new StringBuilder(objs.length << 4);
            b.append ('[');
            for (Object val : objs) {
                b.append(JsonUtils.toJson(val));
                b.append (',');
            }
            b.setCharAt (b.length () - 1, ']');
            return b.toString ();

            //如果是int数组
        } else if (obj instanceof int[]) {
            // Primitive arrays are not Object[], so each type needs its own branch. A char[] has
            // none and falls through to the bean branch.
            int[] int_obj = (int[]) obj;
            if (int_obj.length == 0) return "[]";

            StringBuilder b = new StringBuilder(int_obj.length << 4);
            b.append ('[');
            for (int val : int_obj) {
                b.append(Integer.toString (val));
                b.append (',');
            }
            b.setCharAt (b.length () - 1, ']');
            return b.toString ();

            //如果是bool数组
        } else if (obj instanceof boolean[]) {
            boolean[] boo_obj = (boolean []) obj;
            if (boo_obj.length == 0) return "[]";

            StringBuilder b = new StringBuilder(boo_obj.length << 4);
            b.append ('[');
            for (boolean val : boo_obj) {
                b.append(Boolean.toString (val));
                b.append (',');
            }
            b.setCharAt (b.length () - 1, ']');
            return b.toString ();

            //如果是long数组
        } else if (obj instanceof long[]) {
            long[] long_obj = (long []) obj;
            if (long_obj.length == 0) return "[]";

            StringBuilder b = new StringBuilder(long_obj.length << 4);
            b.append ('[');
            for (long val : long_obj) {
                b.append(Long.toString (val));
                b.append (',');
            }
            b.setCharAt (b.length () - 1, ']');
            return b.toString ();

            //如果是float数组
        } else if (obj instanceof float[]) {
            float[] float_obj = (float []) obj;
            if (float_obj.length == 0) return "[]";

            StringBuilder b = new StringBuilder(float_obj.length << 4);
            b.append ('[');
            for (float val : float_obj) {
                b.append(Float.toString(val));
                b.append (',');
            }
            b.setCharAt (b.length () - 1, ']');
            return b.toString ();

            //如果是double数组
        } else if (obj instanceof double[]) {
            double[] dou_obj = (double []) obj;
            if (dou_obj.length == 0) return "[]";

            StringBuilder b = new StringBuilder(dou_obj.length << 4);
            b.append ('[');
            for (double val : dou_obj) {
                b.append(Double.toString (val));
                b.append (',');
            }
            b.setCharAt (b.length () - 1, ']');
            return b.toString ();

            //如果是short数组
        } else if (obj instanceof short[]) {
            short[] shr_obj = (short []) obj;
            if (shr_obj.length == 0) return "[]";

            StringBuilder b = new StringBuilder(shr_obj.length << 4);
            b.append ('[');
            for (short val : shr_obj) {
                b.append(Short.toString (val));
                b.append (',');
            }
            b.setCharAt (b.length () - 1, ']');
            return b.toString ();

            //如果是byte数组
        } else if (obj instanceof byte[]) {
            byte[] byt_obj = (byte []) obj;
            if (byt_obj.length == 0) return "[]";

            StringBuilder b = new StringBuilder(byt_obj.length << 4);
            b.append ('[');
            for (byte val : byt_obj) {
                b.append(Byte.toString (val));
                b.append (',');
            }
            b.setCharAt (b.length () - 1, ']');
            return b.toString ();

            //如果是 bean 对象
        } else {

            // getMethods lists public methods only, inherited ones included, in no guaranteed
            // order, so the property order can vary.
            Method[] methods = obj.getClass ().getMethods();
            StringBuilder b = new StringBuilder(methods.length<<4);
            b.append ('{');
            try {
                for (Method me : methods) {

                    String method_name = me.getName ();
                    String current_property_name = "";

                    // 开始过滤掉无用的属性
                    if (method_name.startsWith ("get")) {
                        // getClass is filtered out here so that every bean does not gain a class
                        // property.
                        current_property_name = method_name.substring (3);
                        String []be_filter_propertys = new String[] {"Class"};
                        boolean is_filter_propertyname = false;
                        for (int i = 0; i < be_filter_propertys.length; i++) {
                            if (be_filter_propertys [i].equals (current_property_name)) {
                                is_filter_propertyname = true;
                                break;
                            }
                        }
                        if(is_filter_propertyname)continue;

                    } else if (method_name.startsWith ("is")) {
                        // Methods with the is prefix are taken whatever their return type.
                        current_property_name = method_name.substring (2);
                    }

                    // A property needs an uppercase letter right after the prefix and no
                    // parameters, so get() and getter() are both skipped.
                    if (current_property_name.length () > 0
                            && Character.isUpperCase (current_property_name.charAt (0))
                            && me.getParameterTypes ().length == 0) {

                        // Naming: getName gives name and getX gives x, while getURL stays URL
                        // because its second letter is uppercase.
                        if (current_property_name.length () == 1) {
                            current_property_name = current_property_name.toLowerCase ();
                        } else if (!Character.isUpperCase (current_property_name.charAt (1))) {
                            current_property_name = current_property_name.substring (0, 1).toLowerCase ()
                                    + current_property_name.substring (1);
                        }

                        // A getter can throw; any exception in this loop is wrapped in a
                        // RuntimeException.
                        Object val = me.invoke (obj);
                        b.append('"');
                        b.append (current_property_name);
                        b.append('"');
                        b.append(':');
                        b.append(JsonUtils.toJson (val));
                        b.append(',');
                    }
                }

            }catch (Exception e) {
                throw new RuntimeException("在将bean封装成JSON格式时异常："+e.getMessage(),e);
            }

            // When no property was found (only the opening brace was appended), it falls back to
            // the object's toString, unquoted.
            if (b.length() == 1) return obj.toString ();
            b.setCharAt (b.length () - 1, '}');
            return b.toString ();
        }
    }
}
