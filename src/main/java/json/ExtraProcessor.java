/*
 * Declares a single callback that receives a target object, a key and a value.
 */
package json;

public interface ExtraProcessor {
	void processExtra(Object object, String key, Object value);
}
