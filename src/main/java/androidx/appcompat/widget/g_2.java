package androidx.appcompat.widget;

import java.util.Date;

/**
 * App helper (not a library class).
 */
public class g_2 {

    /**
     * Applied to the getPatientInfo body before it is parsed. The transform the hospital server's body
     * needed is not part of the repo, so the text is returned as given.
     */
    public static String n(String body) {
        return body;
    }

    /** Elapsed time from start to end as "M:SS" (minutes, then seconds). */
    public static String z(Date end, Date start) {
        long seconds = (end.getTime() - start.getTime()) / 1000L;
        return (seconds / 60L) + ":" + String.format("%02d", seconds % 60L);
    }
}
