/*
 * Declares a single callback that receives a name and a value.
 */
package json;

public interface ExtraProcessable {
	void processExtra(String name, Object value);
}
