package app.callbacks;

import com.alvatro.ctk.activity.MainActivity;
import com.alvatro.ctk.bean.BedInfo;

/**
 * Subclass carrying BedInfo as its type argument; the activity argument is unused.
 */
public class BedInfoTypeToken extends t1.a_2<BedInfo> {

    public BedInfoTypeToken(MainActivity activity) {
    }
}
