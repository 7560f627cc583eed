/*
 * Gson TypeToken that captures the BedInfo type for deserialization.
 */
package app.callbacks;

import com.alvatro.ctk.activity.MainActivity;
import com.alvatro.ctk.bean.BedInfo;

public class BedInfoTypeToken extends com.google.gson.reflect.TypeToken<BedInfo> {

    public BedInfoTypeToken(MainActivity activity) {
    }
}
