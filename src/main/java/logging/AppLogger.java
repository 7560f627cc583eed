/*
 * The first call to init logs one info line to the "VideoSDK" slf4j logger. The static flag under
 * synchronized makes later or concurrent calls do nothing.
 */
package logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts the SDK's logging once per process.
 */
public class AppLogger {
    public static boolean initialized = false;

    public static synchronized void init() {
        if (!initialized) {
            initialized = true;
            Logger logger = LoggerFactory.getLogger("VideoSDK");
            logger.info("log init");
        }
    }
}
