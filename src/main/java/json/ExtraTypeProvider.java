/*
 * Declares a single lookup that returns a Type for an object and a key.
 */
package json;

import java.lang.reflect.Type;

public interface ExtraTypeProvider {
   Type getExtraType(Object object, String key);
}
