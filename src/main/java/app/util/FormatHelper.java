package app.util;

import java.util.Date;

/**
 * Helpers for text the app shows or parses.
 */
public class FormatHelper {

    /**
     * Applied to the getPatientInfo body before it is parsed. The transform the hospital server's body
     * needed is not part of the repo, so the text is returned as given.
     */
    public static String prepareBody(String body) {
        return body;
    }

    /** Elapsed time from start to end as "M:SS" (minutes, then seconds). */
    public static String formatElapsed(Date end, Date start) {
        long seconds = (end.getTime() - start.getTime()) / 1000L;
        return (seconds / 60L) + ":" + String.format("%02d", seconds % 60L);
    }
}
