/*
 * Maps an object and one of its field names to a reflective Type.
 */
package json;

import java.lang.reflect.Type;

public interface FieldTypeResolver {
	Type resolve(Object object, String fieldName);
}
