/*
 * Holds one shared SLF4J logger named after this class.
 */
package app.localstream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggerHolder {
	public static Logger logger= LoggerFactory.getLogger(LoggerHolder.class);
}
